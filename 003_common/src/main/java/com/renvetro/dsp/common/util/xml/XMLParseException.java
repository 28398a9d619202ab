package com.renvetro.dsp.common.util.xml;

/**
 * Raised when an XML configuration cannot be read or does not hold what the parser expects.
 */
public class XMLParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLParseException(String message) {
		super(message);
	}

	public XMLParseException(Throwable cause) {
		super(cause);
	}

	public XMLParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
