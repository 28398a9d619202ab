package com.renvetro.dsp.common.batch;

/**
 * Raised when a batch job cannot be created, started, ended or published.
 */
public class BatchJobException extends Exception {

	private static final long serialVersionUID = 1L;

	public BatchJobException(String message) {
		super(message);
	}

	public BatchJobException(String message, Throwable cause) {
		super(message, cause);
	}
}
