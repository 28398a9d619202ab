/*
 * Builds a DSPClientConfig for an alias. It trims and checks the alias and records it in
 * DSPRuntime under the given client type. When no gfi-configuration.xml is on the classpath, it
 * may point the GFI configuration at an environment-specific file. It then reads the alias's
 * properties from the shared info service and merges caller overrides over them. The merged set
 * must contain app-config-file, or creation fails. The static block registers a file stream
 * service on that shared service once, before any lookup.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;

import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.gemfire.util.MISFileStreamService;
import zallarex.messaging.mis.GFIMessengerInfoService;

import java.io.Serializable;
import java.net.URL;
import java.util.Properties;

/**
 * Generate DSP configurations
 * 
 */
public class DSPClientConfigProvider {

	private static GFIMessengerInfoService infoSrvc = GFIMessengerInfoService
			.getInstance();

	private static final String APP_CONFIG = "app-config-file";
	private static final String MESSAGE_KEY = "message.key";
	private static final String ALIAS_DELIMITER = "_";
	private static final String ALIAS_PREFIX = "DSP4_";

	static {
		// Runs once at class load, so the file stream service is already registered when
		// createDSPClientConfig first queries infoSrvc.
		infoSrvc.register(new MISFileStreamService());
	}
	
	/**
	 * The result gets message.key as region path and the whole merged property set as client cache
	 * properties. The alias is added to DSPRuntime before the lookup, so it stays recorded even if
	 * a DSPException is thrown later.
	 */
	public static DSPClientConfig createDSPClientConfig(String type,
			String alias, Properties overrideProperties) throws DSPException {
		alias = checkAlias(alias);
		DSPClientConfig clientConfig = new DSPClientConfig(alias);
		// add alias to runtime
		DSPRuntime.addAlias(type, alias);
		// resolve the gfi configuration file for the alias, then get DSP
		// properties
		Properties config = null;
		try {
			// Runs before the lookup so any gfi-configuration.xml system property it sets is
			// already in place when getMessengerInfo is called.
			configureGfiConfiguraitonXml(alias);
			config = infoSrvc.getMessengerInfo(alias);
		} catch (GFIMessengerException e) {
			throw new DSPException(
					"Failed to get properties from configuration service.", e);
		}
		// Override entries replace fetched entries with the same key, so a caller can change
		// app-config-file or message.key.
		if (overrideProperties != null) {
			config.putAll(overrideProperties);
		}
		// check if has required key APP_CONFIG
		if (config.containsKey(APP_CONFIG)) {
			// set common config
			String appConfigKey = config.getProperty(APP_CONFIG);
			clientConfig.setCommonConfig(DSPClientCommonConfig
					.getInstance(appConfigKey));
			// set region path
			clientConfig.setRegionPath(config.getProperty(MESSAGE_KEY));
			// set gemfire client cache properties
			clientConfig.setDspClientCacheProps(config);
			// set DSP platform properties
			for (Object key : config.keySet()) {
				// Only keys with this prefix reach the callback map, e.g.
				// dsp.platform.publishWithLoadBalance. Values are cast to Serializable, so a
				// non-serializable override value throws ClassCastException.
				if (key.toString().startsWith("dsp.platform.")) {
					clientConfig.getCallback().put((String) key,
							(Serializable) config.get(key));
				}
			}
			return clientConfig;
		} else {
			throw new DSPException(
					"The properties doesn't contain the required key: ["
							+ APP_CONFIG + "]");
		}
	}

	/**
	 * Acts only when gfi-configuration.xml is absent. Example: alias DSP4_UAT_ORDERS splits into
	 * DSP4, UAT, ORDERS, so env is UAT and the file is gfi-configuration.ny.UAT.xml. A bare DSP4_
	 * or a non-DSP4_ alias leaves env null, and the method returns without setting anything.
	 */
	private static void configureGfiConfiguraitonXml(String alias)
			throws DSPException {
		URL url = Thread.currentThread().getContextClassLoader()
				.getResource("gfi-configuration.xml");
		if (url == null) {
			String env = null;
			// the environment is the second part of a DSP4_ prefixed alias
			if (alias.startsWith(ALIAS_PREFIX)) {
				String[] splittedAlias = alias.split(ALIAS_DELIMITER);
				if (splittedAlias.length > 1) {
					env = splittedAlias[1];
				}
			}
			if (env != null) {
				String internalGfiConfigFile = "gfi-configuration.ny." + env
						+ ".xml";
				URL newUrl = Thread.currentThread().getContextClassLoader()
						.getResource(internalGfiConfigFile);
				if (newUrl != null) {
					System.setProperty("gfi-configuration.xml",
							internalGfiConfigFile);
				} else {
					throw new DSPException("Can not find "
							+ internalGfiConfigFile
							+ ", please provide gfi-configuration.xml!");
				}
			}
		}
	}

	/**
	 * Returns the trimmed alias, so " A1 " becomes "A1". Null, empty or whitespace-only input
	 * raises IllegalArgumentException.
	 */
	private static String checkAlias(String alias) {
		String newAlias = null;
		if (alias == null || "".equals(newAlias = alias.trim())) {
			throw new IllegalArgumentException(
					"Alias cannot be null or empty String!");
		}
		return newAlias;
	}
}
