/*
 * Carries one eviction command: its type, three switches and the per-region eviction settings. The
 * switches start from JVM system properties and can be overridden by the setters.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.eviction.RegionEvictConfig;

import java.util.ArrayList;
import java.util.List;

public class EvictionInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * Boolean.getBoolean is true only when the system property of that name equals "true",
     * ignoring case; for example, -DforceGCBefore=true gives true, while a missing property gives
     * false.
     */
    private boolean forceGCBefore = Boolean.getBoolean("forceGCBefore");
    private boolean forceGCAfter = Boolean.getBoolean("forceGCAfter");
    private boolean disableIndex = Boolean.getBoolean("disableIndex");
    
    private ArrayList<RegionEvictConfig> regionConfig = new ArrayList<RegionEvictConfig>();
    
    /**
     * Holds DO_EVICTION or STOP_EVICTION by convention, but the constructor accepts any byte.
     */
    private byte type;
    
    public static final byte DO_EVICTION = 1;
    public static final byte STOP_EVICTION = 2;
    
    public byte getType()
    {
        return type;
    }
    
    public EvictionInfo(byte type)
    {
        this.type = type;
    }
    
    /**
     * Whether need to call system gc before the eviction
     */
    public boolean isForceGCBefore()
    {
        return forceGCBefore;
    }

    public void setForceGCBefore(boolean forceGCBefore)
    {
        this.forceGCBefore = forceGCBefore;
    }

    /**
     * Whether need to call system gc after the eviction
     */
    public boolean isForceGCAfter()
    {
        return forceGCAfter;
    }

    public void setForceGCAfter(boolean forceGCAfter)
    {
        this.forceGCAfter = forceGCAfter;
    }
    
    /**
     * Whether disable index
     */
    public boolean isDisableIndex()
    {
        return disableIndex;
    }

    public void setDisableIndex(boolean disableIndex)
    {
        this.disableIndex = disableIndex;
    }

    public void addRegionConfig(List<RegionEvictConfig> cfg)
    {
        // Appends to the settings already held and keeps duplicates; a null list throws
        // NullPointerException.
        regionConfig.addAll(cfg);
    }
    
    public List<RegionEvictConfig> getAllRegionEvictConfig()
    {
        // Returns the held list itself, so callers' changes alter this command.
        return regionConfig;
    }
}
