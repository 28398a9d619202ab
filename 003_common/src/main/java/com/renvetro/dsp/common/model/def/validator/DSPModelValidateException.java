/*
 * Checked validation failure thrown by the validators in this package; the constructors taking a
 * reason tag it with the invalid-model error code, while the no-argument constructor passes no
 * code.
 */
package com.renvetro.dsp.common.model.def.validator;

import com.renvetro.dsp.common.DSPErrorCodes;
import com.renvetro.dsp.common.DSPException;

public class DSPModelValidateException extends DSPException {

	private static final long serialVersionUID = 1L;
	
	public DSPModelValidateException() {
		super();
	}
	
	public DSPModelValidateException(String reason) {
		super(reason, DSPErrorCodes.ERR_DATA_INVALID_MODEL);
	}

	public DSPModelValidateException(String reason, Throwable ex) {
		super(reason, DSPErrorCodes.ERR_DATA_INVALID_MODEL, ex);
	}
}
