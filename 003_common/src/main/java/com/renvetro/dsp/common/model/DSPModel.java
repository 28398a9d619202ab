package com.renvetro.dsp.common.model;

import java.io.Serializable;

/**
 * The Interface DSPModel. The base interface for all DSP models.
 */
public interface DSPModel extends Serializable {
    /**
     * Integer sentinels sit one above the type minimum, e.g. NULL_INT is Integer.MIN_VALUE + 1.
     * NaN never equals itself, so test float sentinels with isNaN.
     */
    public static final short NULL_SHORT = -32767;
    public static final int NULL_INT = -2147483647;
    public static final long NULL_LONG = -9223372036854775807L;
    public static final byte NULL_BYTE = -127;
    public static final float NULL_FLOAT = Float.NaN;
    public static final double NULL_DOUBLE = Double.NaN;
    public static final long NULL_DATE = -9223372036854775807L;
    public static final String NULL_STRING = null;
	

	/**
	 * Object as string.
	 * 
	 * @return the string
	 */
	public String objectAsString();

}
