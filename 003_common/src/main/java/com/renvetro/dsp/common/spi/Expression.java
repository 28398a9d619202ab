package com.renvetro.dsp.common.spi;

import java.io.Serializable;

/**
 *
 * The interface to represent DSP Query Statement
 *
 */
public interface Expression extends Serializable{
	
	/** Op of Operator lt */
	public static final String OP_LT = "<";
	/** Op of Operator LE */
	public static final String OP_LE = "<=";
    /** Op of Operator eq */
    public static final String OP_EQ = "=";
	/** Op of Operator NE */
	public static final String OP_NE = "!=";
	/** Op of Operator GE */
	public static final String OP_GE = ">=";
    /** Op of Operator GT */
    public static final String OP_GT = ">";
    /** Op of Operator LIKE */
    public static final String OP_LIKE = "LIKE";
    /** Op of Operator IN */
    public static final String OP_IN = "IN";
    /** Op of Operator NULL */
    public static final String OP_NULL = "IS NULL";
	/** Op of Operator AND */
    public static final String OP_AND = "AND";
    /** Op of Operator OR */
    public static final String OP_OR = "OR";
    

    /**
     * Renders this expression as WHERE-clause text, with fieldMapper mapping property names to
     * target field names. Implementations here call the mapper without a null check, so pass a
     * non-null mapper.
     */
    public String toStrExpression(Mapper fieldMapper) ;

}
