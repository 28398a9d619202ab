/*
 * Creates query, publish and subscribe clients. Class initialization loads model definitions,
 * initializes client models and reads dsp_config.properties into localConfig, once per class
 * loader. Query and publish creation first require seven application properties from that file and
 * map them to callback names, with override support. They then build the config through
 * DSPClientConfigProvider and put AppID into its callback map. Subscribe creation skips these
 * steps: it wraps the caller's listener and transformer and passes them with the alias to
 * GFIMessengerFactory.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.client.core.sub.GFIMessageListenerWrapper;
import com.renvetro.dsp.client.core.sub.GFIMessageTransformerWrapper;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.ems.DSPEMSMessageTransformer;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.init.ClientModelInitializer;

import zallarex.messaging.GFIMessageListener;
import zallarex.messaging.GFIMessageTransformer;
import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFIMessengerFactory;
import zallarex.messaging.GFISubscriber;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Create query, publish and subscribe clients
 * 
 */
public class DSPInternalClientFactory {

	/**
	 * Null when dsp_config.properties is not on the classpath, and then checkAppInfo throws for
	 * every query and publish client. It is read only once, so later changes to the file are not
	 * seen.
	 */
	private static Properties localConfig = null;

	static {
		// initialize model
		getModelDefController();
		ClientModelInitializer.getInstance().initialize();
		// load local properties
		localConfig = loadLocalConfig();
	}

	/**
	 * Each of the seven APP_* properties must be non-blank in localConfig, or a DSPException is
	 * thrown. The values go into a new map under the callback name at the same index, e.g.
	 * APP_NAME becomes ApplicationName. An override is looked up by the callback name, not the
	 * file name, and is taken as given without the blank check.
	 */
	private static Map<String, Serializable> checkAppInfo(
			Properties overrideProperties) throws DSPException {
		Map<String, Serializable> props = null;
		if (localConfig != null) {
			String[] dspConfigPropertyNames = { "APP_ID", "APP_NAME",
					"BUSINESS_AREA", "DEV_EMAIL_ALIAS", "SUPPORT_EMAIL_ALIAS",
					"APP_MANAGER_NAME", "APP_MANAGER_SOEID" };
			for (String prop : dspConfigPropertyNames) {
				String value = localConfig.getProperty(prop);
				if (value == null || "".equals(value.trim())) {
					throw new DSPException(
							"Please provide dsp_config.properties which contains below property: APP_ID,APP_NAME,BUSINESS_AREA,DEV_EMAIL_ALIAS,SUPPORT_EMAIL_ALIAS,APP_MANAGER_NAME,APP_MANAGER_SOEID");
				}
			}
			String[] callbackKeys = { "AppID", "ApplicationName",
					"BusinessArea", "DevEmailAlias", "SupportEmailAlias",
					"AppManagerName", "AppManagerSoeid" };
			props = new HashMap<>();
			// Index i pairs a file property with its callback name, so the two arrays must keep
			// the same length and order.
			for (int i = 0; i < dspConfigPropertyNames.length; i++) {
				String key = callbackKeys[i];
				// use local config properties as default config
				// use overrideProperties if it's not null
				Serializable value = localConfig
						.getProperty(dspConfigPropertyNames[i]);
				if (overrideProperties != null
						&& overrideProperties.containsKey(key)) {
					value = overrideProperties.getProperty(key);
				}
				props.put(key, value);
			}
		} else {
			throw new DSPException(
					"Please provide dsp_config.properties which contains below property: APP_ID,APP_NAME,BUSINESS_AREA,DEV_EMAIL_ALIAS,SUPPORT_EMAIL_ALIAS,APP_MANAGER_NAME,APP_MANAGER_SOEID");
		}
		return props;
	}

	public static DSPQueryClient createQueryClient(String alias, String appId,
			Properties overrideProperties) throws DSPException {
		// check app info
		Map<String, Serializable> appInfo = checkAppInfo(overrideProperties);
		DSPClientConfig clientConfig = DSPClientConfigProvider
				.createDSPClientConfig("queryer", alias, overrideProperties);
		// a non-empty app id argument overrides the configured app id
		if (appId != null && !"".equals(appId.trim())) {
			// The same map is passed to setAppInfo and used for the callback below, so an explicit
			// appId wins over both the file and an AppID override.
			appInfo.put("AppID", appId);
		}
		// set app id
		clientConfig.getCallback().put("AppID", appInfo.get("AppID"));
		DSPQueryClientImpl queryClient = new DSPQueryClientImpl(clientConfig);
		queryClient.setAppInfo(appInfo);
		return queryClient;
	}

	/**
	 * Returns null when the resource is absent. On an IOException the stack trace is printed and
	 * the Properties, possibly only partly filled, is returned.
	 */
	private static Properties loadLocalConfig() {
		Properties p = null;
		try (InputStream in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("dsp_config.properties")) {
			if (in != null) {
				p = new Properties();
				p.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Same checks as the query client but with no appId argument, so AppID comes from the file or
	 * from an AppID override.
	 */
	public static DSPPublishClient createPublishClient(String alias,
			Properties overrideProperties) throws DSPException {
		Map<String, Serializable> appInfo = checkAppInfo(overrideProperties);
		DSPClientConfig clientConfig = DSPClientConfigProvider
				.createDSPClientConfig("publisher", alias, overrideProperties);
		// set app id
		clientConfig.getCallback().put("AppID", appInfo.get("AppID"));
		DSPPublishClientImpl publishClient = new DSPPublishClientImpl(
				clientConfig);
		publishClient.setAppInfo(appInfo);
		return publishClient;
	}

	/**
	 * Does no app-info check and does not call DSPClientConfigProvider. A null listener throws
	 * IllegalArgumentException before the factory is called. A GFIMessengerException is printed
	 * and rethrown as DSPException, and a null subscriber becomes IllegalArgumentException.
	 */
	public static DSPSubscribeClient createSubscribeClient(String alias,
			DSPMessageListener dspMsgListener, Properties overrideProperties,
			DSPMessageTransformer dspMsgTransformer) throws DSPException {
		GFISubscriber subscriber = null;
		try {
			subscriber = GFIMessengerFactory.createSubscriber(alias,
					checkListener(dspMsgListener), overrideProperties,
					checkTransformer(dspMsgTransformer));
		} catch (GFIMessengerException e) {
			e.printStackTrace();
			throw new DSPException(
					"Error occurred during creating subscribe client!", e);
		}
		if (subscriber == null) {
			throw new IllegalArgumentException(
					"Can not create subscribe client from NULL!");
		}
		return new DSPSubscribeClientImpl(subscriber);
	}

	/**
	 * A null transformer falls back to DSPEMSMessageTransformer instead of failing.
	 */
	private static GFIMessageTransformer checkTransformer(
			DSPMessageTransformer dspMsgTransformer) {
		GFIMessageTransformer transformer = null;
		if (dspMsgTransformer != null) {
			transformer = new GFIMessageTransformerWrapper(dspMsgTransformer);
		} else {
			// use default one if the transformer is null
			transformer = new DSPEMSMessageTransformer();
		}
		return transformer;
	}

	private static GFIMessageListener checkListener(
			DSPMessageListener dspMsgListener) {
		GFIMessageListener listener = null;
		if (dspMsgListener != null) {
			listener = new GFIMessageListenerWrapper(dspMsgListener);
		} else {
			throw new IllegalArgumentException(
					"DSPMessageListener can not be null!");
		}
		return listener;
	}

	/**
	 * Called only for its side effect during class initialization. An IOException is ignored, so
	 * ClientModelInitializer and loadLocalConfig still run.
	 */
	private static void getModelDefController() {
		try {
			ModelDefController.getInstance(null);
		} catch (IOException e) {
		}
	}

}
