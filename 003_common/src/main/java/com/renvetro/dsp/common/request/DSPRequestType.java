package com.renvetro.dsp.common.request;

/**
 * Sent as its ordinal and used as the prototype key, so add new constants only at the end.
 */
public enum DSPRequestType {
    SYNCQUERY, 
    KEYLIST, 
    EVICTION, 
    MODELDEF, 
    PUBLISH, 
    DELETEBYKEYS, 
    PING,
    CACHESTATUS,
    REGIONINFO
}
