/*
 * Unchecked exception that wraps another exception as its cause.
 */
package com.renvetro.dsp.common.sizeof;

public class ClassDefinitionInitialisationException extends RuntimeException {

    public ClassDefinitionInitialisationException(final Exception cause) {
        super(cause);
    }
}
