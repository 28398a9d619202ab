/*
 * Client-management actions; CMRequest sends them by ordinal, so constant order must match on both
 * sides.
 */
package com.renvetro.dsp.common.request;

public enum ClientManageType {
    ENABLE_CLIENT_OPR,
    DISABLE_CLIENT_OPR,
    COLLECT_RUNTIME_INFO,
    COLLECT_KEY_INFO,
    THREAD_DUMP,
    SET_LOG4J_LEVEL,
    GET_LOG4J_LEVEL,
    SET_GEMFIRE_LOG_LEVEL,
    GET_GEMFIRE_LOG_LEVEL,
    COLLECT_STATS,
    CLEAN_MODEL_DEFINITIONS,
    FAILOVER,
    GET_RECENT_LOG
}
