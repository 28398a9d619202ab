/*
 * Cache-status request that carries a list of region names in the "regions" attribute alongside
 * the base fields.
 */
package com.renvetro.dsp.common.request;

import java.util.List;

public class DSPCacheStatusRequest extends DSPBaseRequest {
    
    private List<String> regions;
    
    /**
     * Used by the prototype registry; regions stays null until set or filled from a serialized
     * request.
     */
    public DSPCacheStatusRequest() {
        super(DSPRequestType.CACHESTATUS);
    }
 
    public DSPCacheStatusRequest(List<String> regions) {
        super(DSPRequestType.CACHESTATUS);
        this.regions = regions;
    }

    public List<String> getRegions() {
        return regions;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public void fromSerializedRequest(DSPSerializedRequest req) {
        super.fromSerializedRequest(req);
        // A missing attribute sets regions to null.
        this.regions = (List<String>)req.getAttribute("regions");
    }
    
    public DSPSerializedRequest toSerializedRequest() {
        DSPSerializedRequest req  =  super.toSerializedRequest();
        req.putAttribute("regions", this.regions);
        return req;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("DSPCacheStatusRequest{");
        sb.append(super.toString()).append(",");
        // listToString prints at most ten region names, and an empty string for null.
        sb.append("regions: [").append(listToString(regions)).append("]");
        sb.append("}");
        
        return sb.toString();
    }
}
