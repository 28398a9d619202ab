/*
 * DSPException for code 4, ERR_SYS_REDIRECT_TO_DB, set by both constructors that take a reason.
 */
package com.renvetro.dsp.common;

public class DSPRedirectToDBException extends DSPException {
	private static final long serialVersionUID = 1L;

	/**
	 * Without arguments the code stays at the default ERR_UNDEFINIED.
	 */
	public DSPRedirectToDBException() {
		super();

	}

	public DSPRedirectToDBException(String reason, Throwable ex) {
		super(reason, DSPErrorCodes.ERR_SYS_REDIRECT_TO_DB, ex);
	}

	public DSPRedirectToDBException(String reason) {
		super(reason, DSPErrorCodes.ERR_SYS_REDIRECT_TO_DB);
	}

}
