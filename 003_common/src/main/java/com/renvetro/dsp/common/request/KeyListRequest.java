/*
 * Key-list request naming a destination region path and a list of keys, plus a getAllByKeys flag;
 * each value travels under the attribute of the same name.
 */
package com.renvetro.dsp.common.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class KeyListRequest extends DSPBaseRequest {

    private String dest;
    private List<?> keys;
    /**
     * Defaults to false. fromSerializedRequest leaves it unchanged when the attribute is absent,
     * so a fresh prototype clone reads as false.
     */
    private boolean getAllByKeys;

    /**
     * Used by the prototype registry; dest, keys and callback start null.
     */
    public KeyListRequest() {
        this(null, null, null);
    }

    public KeyListRequest(String dest, List<?> key) {
        this(dest, key, null);
    }
    
    public KeyListRequest(String dest, List<?> key, Map<String, ? extends Serializable> callback) {
        super(DSPRequestType.KEYLIST);
        this.dest = dest;
        this.keys = key;
        this.callback = callback;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public List<?> getKeys() {
        return keys;
    }

    public void setKeys(List<?> key) {
        this.keys = key;
    }

    public boolean isGetAllByKeys() {
        return getAllByKeys;
    }

    public void setGetAllByKeys(boolean getAllByKeys) {
        this.getAllByKeys = getAllByKeys;
    }

    public void fromSerializedRequest(DSPSerializedRequest req) {
        super.fromSerializedRequest(req);
        this.setDest((String)req.getAttribute("dest"));
        this.setKeys((List<?>)req.getAttribute("keys"));
        if(req.getAttribute("getAllByKeys") != null){
        	this.setGetAllByKeys((Boolean)req.getAttribute("getAllByKeys"));
        }
    }
    
    public DSPSerializedRequest toSerializedRequest() {
        DSPSerializedRequest req  =  super.toSerializedRequest();
        
        req.putAttribute("dest", dest);
        req.putAttribute("keys", keys);
        // Always written, autoboxed as a Boolean, matching the cast in fromSerializedRequest.
        req.putAttribute("getAllByKeys", getAllByKeys);
        
        return req;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("KeyListRequest{");
        sb.append(super.toString()).append(",");
        // The destination is printed under the label RegionPath, and listToString cuts the keys to
        // ten.
        sb.append("RegionPath: [").append(dest).append("],");
        sb.append("Keys : [").append(listToString(keys)).append("],");  
        sb.append("GetAllByKeys: [").append(getAllByKeys).append("]");
        sb.append("}");
        
        return sb.toString();
    }
}
