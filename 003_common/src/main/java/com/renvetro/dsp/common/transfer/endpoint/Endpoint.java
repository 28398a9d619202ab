/*
 * Defines a transfer endpoint's lifecycle: configure it, attach a buffer, start transfer threads,
 * then join them or stop them.
 */
package com.renvetro.dsp.common.transfer.endpoint;

import com.renvetro.dsp.common.transfer.TransferConfig;

/**
 * interface for endpoint(source/destination)
 */
public interface Endpoint {
	
	void setTransferConfig(TransferConfig transferConfig);
	
	void setTransferBuffer(TransferBuffer transferBuffer);
	

	void stop();

    /**
     * start read/write
     */
    void transferData();

    /**
     * join
     */
    void waitToFinish();
    

}
