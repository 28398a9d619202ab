/*
 * DSPException tagged with code 1001, ERR_DATA_INVALID_CONDITION.
 */
package com.renvetro.dsp.common;

public class DSPInvalidConditionException extends DSPException {
	private static final long serialVersionUID = 1L;

	/**
	 * This form sets no code, so the default ERR_UNDEFINIED remains.
	 */
	public DSPInvalidConditionException() {
		super();
	}

	public DSPInvalidConditionException(String reason) {
		super(reason, DSPErrorCodes.ERR_DATA_INVALID_CONDITION);
	}

	public DSPInvalidConditionException(String reason, Throwable ex) {
		super(reason, DSPErrorCodes.ERR_DATA_INVALID_CONDITION, ex);
	}

}
