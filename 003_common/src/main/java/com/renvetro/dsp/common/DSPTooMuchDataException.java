/*
 * DSPException that always carries code 1003, ERR_DATA_EXCEED_SIZE_LIMIT.
 */
package com.renvetro.dsp.common;

public class DSPTooMuchDataException extends DSPException {
	private static final long serialVersionUID = 1L;

	public DSPTooMuchDataException(String reason) {
		super(reason, DSPErrorCodes.ERR_DATA_EXCEED_SIZE_LIMIT);
	}

}
