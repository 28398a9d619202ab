package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

import java.io.Serializable;
import java.util.Map;

/**
 * Client for data publish
 * 
 */
public interface DSPPublishClient extends DSPBaseClient {

	/**
	 * Publish the input object
	 * 
	 * @param obj
	 * @return
	 * @throws DSPException
	 */
	Object publish(Object obj) throws DSPException;

	/**
	 * Publish the input object
	 * 
	 * @param obj
	 * @param props
	 *            - the callback properties
	 * @return
	 * @throws DSPException
	 */
	Object publish(Object obj, Map<String, ? extends Serializable> props)
			throws DSPException;

	/**
	 * Delete objects by keys
	 * 
	 * @param keys
	 * @return deleted size
	 * @throws DSPException
	 */
	int deleteByKeys(Object... keys) throws DSPException;

	/**
	 * Delete objects by keys
	 * 
	 * @param properties
	 *            - the callback properties
	 * @param keys
	 * @return deleted size
	 * @throws DSPException
	 */
	int deleteByKeys(Map<String, ? extends Serializable> properties,
			Object... keys) throws DSPException;
}
