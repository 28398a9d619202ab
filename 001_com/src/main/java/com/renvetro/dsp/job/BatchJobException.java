package com.renvetro.dsp.job;

/**
 * Raised when a client cannot join, start or end a batch job.
 */
public class BatchJobException extends Exception {

	private static final long serialVersionUID = 1L;

	public BatchJobException(String message) {
		super(message);
	}
}
