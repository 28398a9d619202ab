/*
 * Adapts a GFISubscriber to DSPSubscribeClient by passing close and unsubscribe straight to it.
 * Any GFIMessengerException is turned into a DSPException with a message naming the failed
 * operation, and the original exception is kept as its cause.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFISubscriber;

/**
 * The implementation class of the DSPSubscribeClient.
 * 
 */
public class DSPSubscribeClientImpl implements DSPSubscribeClient {

	private GFISubscriber subscriber;
	public DSPSubscribeClientImpl(GFISubscriber subscriber) {
		this.subscriber = subscriber;
	}
	@Override
	public void close() throws DSPException {
		try {
			subscriber.close();
		} catch (GFIMessengerException e) {
			throw new DSPException("Close subscriber failed!", e);
		}
	}

	@Override
	public void unsubscribe() throws DSPException {
		try {
			subscriber.unsubscribe();
		} catch (GFIMessengerException e) {
			throw new DSPException("Unsubscribe subscriber failed!", e);
		}
	}
}
