/*
 * Unchecked exception type with no state of its own; each of its four constructors passes message
 * and cause straight to RuntimeException, so callers need not declare it.
 */
package com.renvetro.dsp.common.model.def;

public class ModelUnchangeException extends RuntimeException {

	private static final long	serialVersionUID	= 5042736482026360469L;

	public ModelUnchangeException() {
		super();
	}

	public ModelUnchangeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModelUnchangeException(String message) {
		super(message);
	}

	public ModelUnchangeException(Throwable cause) {
		super(cause);
	}

}
