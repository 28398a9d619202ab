package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

import java.util.Properties;

/**
 * Create query, publish and subscribe clients
 * 
 */
public class DSPClientFactory {

	/**
	 * Create DSPQueryClient
	 * 
	 * @param alias
	 * @return
	 */
	public static DSPQueryClient createQueryClient(String alias)
			throws DSPException {
		return createQueryClient(alias, null, null);
	}

	/**
	 * Create DSPQueryClient
	 * 
	 * @param alias
	 * @param appId
	 * @return
	 */
	public static DSPQueryClient createQueryClient(String alias, String appId)
			throws DSPException {
		return createQueryClient(alias, appId, null);
	}

	/**
	 * @param alias
	 * @param overrideProperties
	 *            - if the value is null, use default configuration file.
	 * @return
	 */
	public static DSPQueryClient createQueryClient(String alias,
			Properties overrideProperties) throws DSPException {
		return createQueryClient(alias, null, overrideProperties);
	}

	/**
	 * @param alias
	 *            - the GFIMessageGroup name.
	 * @param overrideProperties
	 *            - if the value is null, use default configuration file.
	 * @return DSPQueryClient instance
	 */
	public static DSPQueryClient createQueryClient(String alias, String appId,
			Properties overrideProperties) throws DSPException {
		// All query overloads end here. A null appId keeps the AppID from dsp_config.properties or
		// from the overrides.
		return DSPInternalClientFactory.createQueryClient(alias, appId,
				overrideProperties);
	}

	public static DSPPublishClient createPublishClient(String alias)
			throws DSPException {
		// Null overrides means only the configuration service properties are used.
		return createPublishClient(alias, null);
	}

	public static DSPPublishClient createPublishClient(String alias,
			Properties overrideProperties) throws DSPException {
		return DSPInternalClientFactory.createPublishClient(alias,
				overrideProperties);
	}

	/**
	 * The listener must not be null. A null transformer is replaced by a default one.
	 */
	public static DSPSubscribeClient createSubscribeClient(String alias,
			DSPMessageListener dspMsgListener, Properties overrideProperties,
			DSPMessageTransformer dspMsgTransformer) throws DSPException {
		return DSPInternalClientFactory.createSubscribeClient(alias,
				dspMsgListener, overrideProperties, dspMsgTransformer);
	}

}
