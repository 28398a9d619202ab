package com.renvetro.dsp.client.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of one client alias: its shared topology, its business region, the GemFire
 * properties of its cache and the callback entries sent with each request.
 */
public class DSPClientConfig {

	private final String alias;
	private DSPClientCommonConfig commonConfig;
	private String regionPath;
	private Properties dspClientCacheProps;
	private final Map<String, Serializable> callback = new HashMap<String, Serializable>();

	public DSPClientConfig(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public DSPClientCommonConfig getCommonConfig() {
		return commonConfig;
	}

	public void setCommonConfig(DSPClientCommonConfig commonConfig) {
		this.commonConfig = commonConfig;
	}

	public String getRegionPath() {
		return regionPath;
	}

	public void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public Properties getDspClientCacheProps() {
		return dspClientCacheProps;
	}

	public void setDspClientCacheProps(Properties dspClientCacheProps) {
		this.dspClientCacheProps = dspClientCacheProps;
	}

	public Map<String, Serializable> getCallback() {
		return callback;
	}
}
