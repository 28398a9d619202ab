/*
 * DSPException for code 3, ERR_SYS_REDIRECT_TO_CACHE, that also carries an instance index, read
 * back through getInstanceIndex.
 */
package com.renvetro.dsp.common;

public class DSPRedirectToCacheException extends DSPException {
	private static final long serialVersionUID = 1L;

	private int instanceIndex;

	public int getInstanceIndex() {
		return instanceIndex;
	}

	/**
	 * Leaves the reason null and the code at the default, so getMessage returns null here.
	 */
	public DSPRedirectToCacheException(int instanceIndex) {
		super();

		this.instanceIndex = instanceIndex;
	}

	public DSPRedirectToCacheException(String reason, Throwable ex, int instanceIndex) {
		super(reason, DSPErrorCodes.ERR_SYS_REDIRECT_TO_CACHE, ex);

		this.instanceIndex = instanceIndex;
	}

	public DSPRedirectToCacheException(String reason, int instanceIndex) {
		super(reason, DSPErrorCodes.ERR_SYS_REDIRECT_TO_CACHE);

		this.instanceIndex = instanceIndex;
	}

}
