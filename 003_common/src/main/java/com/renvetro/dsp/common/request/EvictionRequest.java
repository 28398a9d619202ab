/*
 * Eviction command whose opt byte selects one step of an eviction run, from preparation through
 * index and GC handling to post-processing. It also holds a list of per-region eviction configs.
 * Both travel as the "opt" and "regionConfigs" attributes on top of the base fields.
 */
package com.renvetro.dsp.common.request;

import com.renvetro.dsp.common.eviction.RegionEvictConfig;

import java.util.ArrayList;
import java.util.List;

public class EvictionRequest extends DSPBaseRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Step codes 1 to 10; getOperationDesc maps each to a label and any other value to "Unknown
     * operation type".
     */
    public final static byte PREPARE_EVICTION = 1;

    public final static byte GC_BEFORE_EVICTION = 2;

    public final static byte DISABLE_INDEX = 3;

    public final static byte CALCULATE_EVICT_TIME = 4;

    public final static byte EVICTION = 5;

    public final static byte ENABLE_INDEX = 6;

    public final static byte GC_AFTER_EVICTION = 7;

    public final static byte POST_EVICTION = 8;

    public final static byte STOP_EVICTION = 9;

    public final static byte ESTIMATE_SIZE = 10;

    /**
     * Defaults to the first step when no code is given.
     */
    private byte opt = PREPARE_EVICTION;

    private ArrayList<RegionEvictConfig> regionConfig = new ArrayList<RegionEvictConfig>();

    /**
     * Copies by round-tripping through the serialized form; the implicit super() leaves
     * requestType null, and the round trip then sets it from the source. The regionConfig list is
     * carried by reference, so the copy and the source share one list.
     */
    public EvictionRequest(EvictionRequest req) {
        this.fromSerializedRequest(req.toSerializedRequest());
    }

    public EvictionRequest() {
        super(DSPRequestType.EVICTION);
    }

    public EvictionRequest(byte opt) {
        super(DSPRequestType.EVICTION);
        this.opt = opt;
    }

    public byte getOperation() {
        return opt;
    }

    public String getOperationDesc() {
        switch (opt) {
            case PREPARE_EVICTION:
                return "Prepare for eviction";
            case GC_BEFORE_EVICTION:
                return "GC before evicton";
            case DISABLE_INDEX:
                return "Disable indexes";
            case CALCULATE_EVICT_TIME:
                return "Calculate eviction end time point";
            case EVICTION:
                return "Eviction";
            case ENABLE_INDEX:
                return "Enable indexes";
            case GC_AFTER_EVICTION:
                return "GC after eviction";
            case POST_EVICTION:
                return "Post action after eviction";
            case STOP_EVICTION:
                return "Stop eviction";
            case ESTIMATE_SIZE:
                return "Estimiate eviction data size";
            default:
                return "Unknown operation type";

        }
    }

    /**
     * Appends to the configs already held.
     */
    public void addRegionConfig(List<RegionEvictConfig> cfg) {
        regionConfig.addAll(cfg);
    }

    public List<RegionEvictConfig> getAllRegionEvictConfig() {
        return regionConfig;
    }

    public void fromSerializedRequest(DSPSerializedRequest req) {
        super.fromSerializedRequest(req);

        // toSerializedRequest boxes opt as a Byte, which is what this cast unboxes.
        opt = (Byte) req.getAttribute("opt");
        // Replaces the list rather than merging into it.
        regionConfig = (ArrayList<RegionEvictConfig>) req.getAttribute("regionConfigs");
    }

    public DSPSerializedRequest toSerializedRequest() {
        DSPSerializedRequest req = super.toSerializedRequest();

        req.putAttribute("opt", opt);
        req.putAttribute("regionConfigs", regionConfig);

        return req;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EvictionRequest{");
        sb.append(super.toString()).append(",");
        // Prints the description from getOperationDesc, not the numeric code.
        sb.append("Operation: ").append(getOperationDesc()).append("],");
        sb.append("Region Eviction Config: [").append(regionConfig).append("]");
        sb.append("}");

        return sb.toString();
    }
}
