package com.renvetro.dsp.common.model.def;

/*
 * This exception is thrown create some versioned model but only version changed not any field
 */

public class ModelOnlyVersionChangeException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it. It signals a versioned model whose only change is
	 * the version.
	 */
	private static final long	serialVersionUID	= -3020524055334661097L;

	public ModelOnlyVersionChangeException() {
		super();
	}

	public ModelOnlyVersionChangeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModelOnlyVersionChangeException(String message) {
		super(message);
	}

	public ModelOnlyVersionChangeException(Throwable cause) {
		super(cause);
	}

}
