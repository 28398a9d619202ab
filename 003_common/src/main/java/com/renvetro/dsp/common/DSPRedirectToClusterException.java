/*
 * DSPException subtype whose constructors set no code, so every instance keeps ERR_UNDEFINIED.
 */
package com.renvetro.dsp.common;

public class DSPRedirectToClusterException extends DSPException {
	private static final long serialVersionUID = 1L;

	public DSPRedirectToClusterException() {
		super();
	}

	public DSPRedirectToClusterException(String reason, Throwable ex) {
		super(reason, ex);
	}

	public DSPRedirectToClusterException(String reason) {
		super(reason);
	}

}
