package com.renvetro.dsp.common.transfer.endpoint;

/**
 * Raised by a transfer task when a batch of records cannot be moved.
 */
public class DataTransferException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataTransferException(String message) {
		super(message);
	}

	public DataTransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
