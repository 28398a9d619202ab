/*
 * Exception for operations that are not supported, extending DSPException; each of its four
 * constructors passes its arguments straight to the matching super constructor.
 */
package com.renvetro.dsp.common.security.exp;

import com.renvetro.dsp.common.DSPException;

public class UnsupportOperationException extends DSPException {

    private static final long serialVersionUID = 1L;

    public UnsupportOperationException() {
        super();
    }

    public UnsupportOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportOperationException(String message) {
        super(message);
    }

    public UnsupportOperationException(Throwable cause) {
        super(cause);
    }



}
