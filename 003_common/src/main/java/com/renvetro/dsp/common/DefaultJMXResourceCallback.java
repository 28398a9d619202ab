/*
 * Supplies the URL, user name and password to a jmxproxy ResourceCallback, taking from the
 * DSPGlobalInfoUtil singleton whatever was not passed to the constructor.
 */
package com.renvetro.dsp.common;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;

import org.apache.log4j.Logger;
import org.jingle.jmxproxy.resourceconnector.ext.ResourceCallback;

public class DefaultJMXResourceCallback implements ResourceCallback {

	Logger logger = Logger.getLogger(DefaultJMXResourceCallback.class);

	private String daemonURL;
	private DSPGlobalInfoUtil dspGlobal = DSPGlobalInfoUtil.getInstance();

	public DefaultJMXResourceCallback(String url) {
		this.daemonURL = url;
	}

	/**
	 * Any exception from the lookup is logged and an empty string returned instead.
	 */
	public String getPassword() {
		try {
			return dspGlobal.getPassword();
		} catch (Exception e) {
			logger.error("parse password error ", e);
		}

		return "";
	}

	public String getURL() {
		// A null URL from the constructor is filled in on first call and kept in the field for
		// later calls.
		if (daemonURL == null) {
			daemonURL = dspGlobal.getLocationDeamonJMXUrl();
		}
		return daemonURL;
	}

	public String getUserName() {
		return dspGlobal.getFunctionId();
	}

}
