/*
 * Checked exception carrying an int error code that defaults to ERR_UNDEFINIED; constructors
 * without a code keep that default, and getMessage prefixes the code whenever it differs.
 */
package com.renvetro.dsp.common;

public class DSPException extends Exception {

	private static final long serialVersionUID = 1L;
	private int errorCode = DSPErrorCodes.ERR_UNDEFINIED;

	public DSPException() {
		super();
	}

	public DSPException(String reason) {
		super(reason);
	}

	public DSPException(String reason, int errorCode) {
		super(reason);
		this.errorCode = errorCode;
	}

	public DSPException(String reason, Throwable ex) {
		super(reason, ex);
	}

	public DSPException(String reason, int errorCode, Throwable ex) {
		super(reason, ex);
		this.errorCode = errorCode;
	}

	public DSPException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Gives the bare reason without the code prefix that the overridden getMessage adds.
	 */
	public String getErrorDescription() {
		return super.getMessage();
	}

	@Override
	public String getMessage() {
		// Code 1003 with reason "too big" gives "Error Code - 1003 : too big"; with the default 1
		// the reason is returned unchanged.
		if (errorCode != DSPErrorCodes.ERR_UNDEFINIED) {
			return "Error Code - " + errorCode + " : " + super.getMessage();
		}

		return super.getMessage();
	}

}
