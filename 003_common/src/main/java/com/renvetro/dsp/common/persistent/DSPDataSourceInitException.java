package com.renvetro.dsp.common.persistent;

import java.sql.SQLException;

/**
 * Exception indicate datasource can not be initialized.
 */
public class DSPDataSourceInitException extends SQLException {
    
    /**
     * Fixed serial version for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public DSPDataSourceInitException() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param reason description about what caused the exception
     */
    public DSPDataSourceInitException(String reason) {
        super(reason);
    }

    /**
     * Constructor with cause.
     * 
     * @param reason description about what caused the exception.
     * @param ex the root cause
     */
    public DSPDataSourceInitException(String reason, Throwable ex) {
        // The SQLException cause is set to ex, so getCause returns it.
        super(reason, ex);
    }
    
}
