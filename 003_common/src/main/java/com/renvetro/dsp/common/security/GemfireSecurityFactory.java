package com.renvetro.dsp.common.security;

import com.gemstone.gemfire.security.AccessControl;
import com.gemstone.gemfire.security.AuthInitialize;
import com.gemstone.gemfire.security.Authenticator;

import zallarex.gemfire.security.ClientAuthInitialize;
import zallarex.gemfire.security.DefaultAccessControl;
import zallarex.gemfire.security.GemfireAccessControl;
import zallarex.gemfire.security.ServerAuthenticator;

public class GemfireSecurityFactory {

	/**
	 * for client security initialization
	 */
	public static AuthInitialize createCSAuthInitialize() {
		return ClientAuthInitialize.create();
	}

	/**
	 * for client security authentication
	 */
	public static Authenticator createCSAuthenticator() {
		return new ServerAuthenticator();
	}

	/**
	 * for Access control which depend on whether system property be configured,
	 * if no,return default AccessControl
	 */
	public static AccessControl createAccessControl() {
		String enable = System.getProperty("security.accessor.enable", "true");
		return (Boolean.parseBoolean(enable) ? new GemfireAccessControl(AccessControlAgent.create()) : 
			new GemfireAccessControl(new DefaultAccessControl()));
	}
}
