/*
 * Defines the int error codes carried by DSPException and its subclasses, plus separate string
 * codes of the form ERR_11xxxx.
 */
package com.renvetro.dsp.common;

public class DSPErrorCodes {
	/**
	 * Data-level codes sit in the 1000 range; the exception subclasses pass them to DSPException
	 * constructors.
	 */
	public static final int ERR_DATA_INVALID_CONDITION = 1001;
	public static final int ERR_DATA_INVALID_MODEL = 1002;
	public static final int ERR_DATA_EXCEED_SIZE_LIMIT = 1003;

	public static final int ERR_DATA_MODEL_VERSION_NOT_IN_SYNC = 1004;

	/**
	 * ERR_UNDEFINIED (1) is DSPException's default code, and getMessage adds no code prefix when
	 * the code equals it.
	 */
	public static final int ERR_UNDEFINIED = 1;
	public static final int ERR_SYS_CACHE_NOT_AVAILABLE = 2;
	public static final int ERR_SYS_REDIRECT_TO_CACHE = 3;
	public static final int ERR_SYS_REDIRECT_TO_DB = 4;

	// The error Code
	public final static String ERR_DSP_MP_LOWMEMORY = "ERR_110000";
	/**
	 * These string codes are apart from the int codes; no exception constructor here accepts them.
	 */
	public final static String ERR_DSP_MP_CACHE_G90_L2G = "ERR_110001";
	public final static String ERR_DSP_MP_CACHE_G90_G2G_GM5 = "ERR_110002";
	public final static String ERR_DSP_MP_CACHE_L90_L2G_GA20 = "ERR_110003";
	public final static String ERR_DSP_MP_CACHE_L90_G2G_GM10 = "ERR_110004";
	public final static String ERR_DSP_MP_CACHE_X = "ERR_11000X";
	public final static String ERR_DSP_MP_DB_G90_L2G = "ERR_111001";
	public final static String ERR_DSP_MP_DB_G90_G2G_GM5 = "ERR_111002";
	public final static String ERR_DSP_MP_DB_L90_L2G_GA20 = "ERR_111003";
	public final static String ERR_DSP_MP_DB_L90_G2G_GM10 = "ERR_111004";
	public final static String ERR_DSP_MP_DB_X = "ERR_11100X";

}
