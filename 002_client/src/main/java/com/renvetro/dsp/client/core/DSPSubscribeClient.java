package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

/**
 * The interface of a subscribe client. The subscribe client could unsubscribe subscriber
 * from data source, or close the subscribing then release all
 * the connections for the subscriber.
 * 
 */
public interface DSPSubscribeClient {
	/**
	 * Unsubscribe from one or more message providers.
	 * 
	 * @throws DSPException
	 *             when any unrecoverable problem occurs.
	 */
	void unsubscribe() throws DSPException;

	/**
	 * Close the subscription with one or more providers and release all
	 * resources related to this subscriber.
	 * 
	 * @throws DSPException
	 *             when any unrecoverable problem occurs.
	 */
	void close() throws DSPException;
}
