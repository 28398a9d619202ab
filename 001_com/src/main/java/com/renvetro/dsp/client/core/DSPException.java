package com.renvetro.dsp.client.core;

/**
 * {@link DSPException} is used for all DSP exceptions in the system
 */
public class DSPException extends Exception
{
	/**
	 * Version id
	 */
	private static final long serialVersionUID = -2236097989638281080L;

	/**
	 * Construct a {@link DSPException}
	 */
	public DSPException(){}

	/**
	 * Construct an {@link DSPException} with the given message
	 * 
	 * @param 	message - the exception message
	 */
	public DSPException(String message)
	{
		super(message);
	}

	/**
	 * Construct an {@link DSPException} with the given throwable cause
	 * 
	 * @param 	cause - the exception throwable cause
	 */
	public DSPException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Construct an {@link DSPException} with the given message and throwable cause
	 * 
	 * @param 	message - the exception message
	 * @param 	cause - the exception throwable cause
	 */
	public DSPException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
