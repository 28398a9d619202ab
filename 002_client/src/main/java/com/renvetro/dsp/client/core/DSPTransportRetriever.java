package com.renvetro.dsp.client.core;

public interface DSPTransportRetriever {
	/**
	 * Retrieve the transport object based on key and index. 
	 */
	public Object getTransportObject(String key, int index);
}
