/*
 * Delete request naming a region path and the keys to remove, with an optional callback; keys and
 * regionPath travel as the "keys" and "regionPath" attributes.
 */
package com.renvetro.dsp.common.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeleteByKeysRequest extends DSPBaseRequest {

    private List<?> keys;
    private String regionPath;

    /**
     * Used by the prototype registry in DSPBaseRequest; the fields stay null until set or filled
     * by fromSerializedRequest.
     */
    public DeleteByKeysRequest() {
        super(DSPRequestType.DELETEBYKEYS);
    }

    public DeleteByKeysRequest(List<?> key, String regionPath, Map<String, ? extends Serializable> callback) {
        super(DSPRequestType.DELETEBYKEYS);
        this.keys = key;
        this.regionPath = regionPath;
        // Assigned directly to the inherited field; the base toSerializedRequest sends it under
        // "callback".
        this.callback = callback;
    }

    public List<?> getKeys() {
        return keys;
    }

    public void setKeys(List<?> keys) {
        this.keys = keys;
    }

    public String getRegionPath() {
        return regionPath;
    }

    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }

    public void fromSerializedRequest(DSPSerializedRequest req) {

        super.fromSerializedRequest(req);
        // Missing attributes set the fields to null.
        this.setKeys((List<?>) req.getAttribute("keys"));
        this.setRegionPath((String) req.getAttribute("regionPath"));
    }

    public DSPSerializedRequest toSerializedRequest() {
        DSPSerializedRequest req = super.toSerializedRequest();

        req.putAttribute("keys", keys);
        req.putAttribute("regionPath", regionPath);

        return req;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("DeleteByKeyRequests{");

        sb.append(super.toString()).append(",");

        sb.append("RegionPath: [").append(regionPath).append("],");

        // Keys beyond the tenth are replaced by "..." in this output.
        sb.append("Keys: [").append(listToString(keys)).append("]").append("}");

        return sb.toString();
    }
}
