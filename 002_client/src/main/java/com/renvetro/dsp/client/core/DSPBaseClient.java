package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

/**
 * Client handle whose close may also tear down the shared distributed system.
 */
public interface DSPBaseClient {

    /**
     * close DSPClient
     * 
     * @throws DSPException
     */
    public void close() throws DSPException;

    /**
     * close and destroy DistributedSystem
     * cannot be done when there are other clients using the DistributedSystem
     * 
     * @throws DSPException
     */
    public void close(boolean isCloseDistributedSystem)
            throws DSPException;
}
