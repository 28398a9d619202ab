/*
 * DSPException whose two constructors both set code 1004, so getMessage always carries the code
 * prefix.
 */
package com.renvetro.dsp.common;

public class DSPModelVersionNotInSyncException extends DSPException {
	private static final long serialVersionUID = 1L;

	public DSPModelVersionNotInSyncException(String reason, Throwable ex) {
		super(reason, DSPErrorCodes.ERR_DATA_MODEL_VERSION_NOT_IN_SYNC, ex);
	}

	public DSPModelVersionNotInSyncException(String reason) {
		super(reason, DSPErrorCodes.ERR_DATA_MODEL_VERSION_NOT_IN_SYNC);
	}

}
