/*
 * Publish request carrying a region path and a list of data objects, with an optional callback;
 * the two fields travel as the "regionPath" and "data" attributes.
 */
package com.renvetro.dsp.common.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PublishRequest extends DSPBaseRequest {

    private String regionPath;
    private List<?> data;

    /**
     * Used by the prototype registry; fields stay null until set or filled from a serialized
     * request.
     */
    public PublishRequest() {
        super(DSPRequestType.PUBLISH);
    }

    public PublishRequest(String regionPath, List<?> data, Map<String, ? extends Serializable> callback) {
        super(DSPRequestType.PUBLISH);
        this.regionPath = regionPath;
        this.data = data;
        // Assigned to the inherited field and sent under "callback" by the base
        // toSerializedRequest.
        this.callback = callback;
    }

    public String getRegionPath() {
        return regionPath;
    }

    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;

    }

    public void fromSerializedRequest(DSPSerializedRequest req) {

        super.fromSerializedRequest(req);
        this.setRegionPath((String) req.getAttribute("regionPath"));
        this.setData((List<?>) req.getAttribute("data"));

    }

    public DSPSerializedRequest toSerializedRequest() {
        DSPSerializedRequest req = super.toSerializedRequest();

        req.putAttribute("regionPath", regionPath);
        req.putAttribute("data", data);

        return req;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PublishRequest{");
        sb.append(super.toString()).append(",");
        sb.append("RegionPath: [").append(regionPath).append("],");
        // DSPDataModel items print as their URN, at most ten of them.
        sb.append("Data With URN : [").append(listToString(data)).append("]").append("}");

        return sb.toString();
    }
}
