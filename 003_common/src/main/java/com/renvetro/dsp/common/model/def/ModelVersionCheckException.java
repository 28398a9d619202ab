/*
 * Unchecked exception with no fields beyond the serial version; every constructor hands its
 * message and cause to RuntimeException unchanged, so throwing it needs no throws clause at any
 * caller.
 */
package com.renvetro.dsp.common.model.def;

/*
 * This exception is thrown create some versioned model. 
 */

public class ModelVersionCheckException extends RuntimeException {

	private static final long	serialVersionUID	= -3614466045295601988L;

	public ModelVersionCheckException() {
		super();
	}

	public ModelVersionCheckException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModelVersionCheckException(String message) {
		super(message);
	}

	public ModelVersionCheckException(Throwable cause) {
		super(cause);
	}

}
