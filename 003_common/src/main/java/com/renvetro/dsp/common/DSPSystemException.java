/*
 * Unchecked counterpart of DSPException: extends RuntimeException, carries no error code, and need
 * not be declared in throws clauses.
 */
package com.renvetro.dsp.common;

public class DSPSystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DSPSystemException() {
		super();
	}

	public DSPSystemException(String reason) {
		super(reason);
	}

	public DSPSystemException(String reason, Throwable ex) {
		super(reason, ex);
	}

	public DSPSystemException(Throwable cause) {
		super(cause);
	}

}
