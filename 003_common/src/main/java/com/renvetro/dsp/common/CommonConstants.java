/*
 * Holds shared constants: slash-led region paths, property keys (many built by prefixing
 * "dsp.platform."), parameter names, a one-day duration and a mail subject format. Since it is an
 * interface with only constants, any implementing class can use them unqualified.
 */
package com.renvetro.dsp.common;

public interface CommonConstants {

	// Command Center Notification

	public static final String CLIENT_INFO_REGION = "/NOTIFICATION/CLIENT/INFO";
	public static final String CLIENT_INFO_COMMAND_REGION = "/COMMAND/NOTIFICATION/PROXY";
	public static final String BATCH_JOB_REGION = "/BATCHJOB";

	// client ping region
	public final static String PING_REGION = "/COMMAND/CLIENT/MANAGEMENT";

	/**
	 * Concatenated at compile time into the keys below, so PLATF_DATA_OPT is
	 * "dsp.platform.data.opt"; changing this prefix renames every such key at once.
	 */
	public final static String PLATF_PREFIX = "dsp.platform.";
	public final static String PLATF_DATA_OPT = PLATF_PREFIX + "data.opt";
	public final static String PLATF_DATA_DELETE_BY_KEY = PLATF_PREFIX + "data.deleteByKey";
	public final static String PLATF_QUERY_COMPRESS = PLATF_PREFIX + "query.compress";

	/**
	 * 24 * 60 * 60 * 1000 = 86400000 milliseconds, one day.
	 */
	public final static long A_DAY_TIME = 86400000L;
	/**
	 * Three %s slots for String.format: arguments "A", "B", "C" give "DSP AB: C", the first two
	 * joined with no space between them.
	 */
	public final static String MAIL_TITLE_PATTERN = "DSP %s%s: %s";

	/**
	 * Upper-case names with no prefix, unlike the dsp.platform.* property keys.
	 */
	public final static String PARAM_LOGGER = "LOGGER";
	public final static String PARAM_LOGLEVEL = "LEVEL";
	public final static String PARAM_LOCATION = "LOCATION";
	public final static String PARAM_REGIONS = "REGIONS";
	public final static String PARAM_SERVER_NAME = "SERVER_NAME";

	public static final String PROP_MAX_RESULT_SIZE = PLATF_PREFIX + "maxResultSize";

	/**
	 * Mixed-case keys with no prefix; the string value, not the constant name, is what must match.
	 */
	public final static String PROP_INDEX_FROM = "indexFrom";
	public final static String PROP_INDEX_TO = "indexTo";
	public final static String PROP_HOST = "host";
	public final static String PROP_PID = "pId";
	public final static String PROP_UID = "uId";
	public static final String PROP_APP_ID = "AppID";
	public static final String PROP_APP_NAME = "ApplicationName";
	public static final String PROP_BUSINESS_AREA = "BusinessArea";

	public static final String PROP_DEV_EMAIL_ALIAS = "DevEmailAlias";
	public static final String PROP_SUPPORT_EMAIL_ALIAS = "SupportEmailAlias";
	public static final String PROP_APP_MANAGER_NAME = "AppManagerName";
	public static final String PROP_APP_MANAGER_SOEID = "AppManagerSoeid";

	public final static String EMS_MSG_PROP_REGION = "DSP_REGION";
	public final static String PROP_IGNORE_FAILOVER = "IGNORE_FAILOVER";
	/**
	 * Resolves to "dsp.platform.data.modelVesion"; anything reading or writing this property must
	 * use exactly this spelling.
	 */
	public final static String PLATF_DATA_MODEL_VERSION = PLATF_PREFIX + "data.modelVesion";

	public final static String PROP_NO_TIMESERIES_QUERY = "NO_TIMESERIES_QUERY";
	/**
	 * The key ends in OUTCACHE_DSPI_SET, which differs from the constant's own name.
	 */
	public static final String PROP_QUERY_IN_DB_DSPI_SET = PLATF_PREFIX + "OUTCACHE_DSPI_SET";
	public static final String PROP_QUERY_WITH_DISTINCT = PLATF_PREFIX + "queryWithDistinct";
	public static final String PROP_TRANSFORM_TO_DSP3_MODEL = PLATF_PREFIX + "transform2dsp3model";

	public static final String PROP_ASOFD_CONDITION = PLATF_PREFIX + "ASOFD_CONDITION";
	public static final String PROP_VALIDD_CONDITION = PLATF_PREFIX + "VALIDD_CONDITION";
	public static final String PROP_QUERY_FIELDS = PLATF_PREFIX + "QUERY_FIELDS";

	public static final String PROP_QUERY_LIMIT = PLATF_PREFIX + "QUERY_LIMIT";
	public static final String PROP_QUERY_FROM_DSP3 = PLATF_PREFIX + "QUERY_FROM_DSP3";
	/**
	 * Plain keys in mixed styles with no dsp.platform. prefix.
	 */
	public static final  String EVICTIONREPORTRECORD ="EvictionReportRecord"; 
	public static final  String CALENDAR ="calendar_info"; 
	public static final String PROP_QUERY_BY_FUNCTION_SERVICE = "QueryByFunctionService";
	public static final String PROP_GETBYKEYS_SELECT_CONTENT ="GetByKeysSelectContent";
	public static final  String RUNTIME_INFO ="runtime_info"; 
	public static final  String TIME_OF_EVICT ="time_of_evict"; 
	
	public final static String DSP_ACTIVE_QUERY_NO = "DSP_ACTIVE_QUERY_NO";
}
