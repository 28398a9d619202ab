/*
 * String keys naming region attributes such as last eviction time, model definition, data category
 * and cache or database enablement.
 */
package com.renvetro.dsp.common;

public class RegionInfoType {
	public static final String LAST_EVICTED_TIME = "LastEvictedTime";
	public static final String MODEL_DEFINITION = "ModelDefinition";
	public static final String DATA_CATEGORY = "DataCategory";
	public static final String IS_DB_ENABLE = "IsDbEnable";
	public static final String IS_CACHE_ENABLE = "IsCacheEnable";
	public static final String IS_FORCE_CACHE_SEARCH = "IsForceCacheSearch";
}
