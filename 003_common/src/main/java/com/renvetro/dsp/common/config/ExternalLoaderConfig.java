package com.renvetro.dsp.common.config;

import java.util.Properties;

/**
 * Settings of one external loader plugin: its install directory (holding config/log4j.properties),
 * the DSPLoader class to instantiate, its class path entries and its init properties.
 */
public class ExternalLoaderConfig {

	private String externalPath;

	private String mainClass;

	private String[] classPath;

	private Properties properties;

	public String getExternalPath() {
		return externalPath;
	}

	public void setExternalPath(String externalPath) {
		this.externalPath = externalPath;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String[] getClassPath() {
		return classPath;
	}

	public void setClassPath(String[] classPath) {
		this.classPath = classPath;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
