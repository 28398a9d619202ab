package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

/**
 * Converts between message objects and business models
 * 
 */
public interface DSPMessageTransformer {

	/**
	 * When no transformer is supplied, DSPEMSMessageTransformer is used instead.
	 */
	Object toModel(Object msgObj) throws DSPException;

	Object toMessage(Object model) throws DSPException;

	void setTransportObject(DSPTransportRetriever transportRetriever);
}
