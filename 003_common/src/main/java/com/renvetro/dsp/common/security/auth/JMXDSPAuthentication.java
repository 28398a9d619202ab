/*
 * Does the same pass-through for JMX logins: a static block builds one DSPAuthenticator for
 * AuthType.JMX with the env property taken from Constants.ENV, and doAuthenticate forwards the
 * name, password and JMX context to it.
 */
package com.renvetro.dsp.common.security.auth;

import com.renvetro.dsp.security.AuthType;
import com.renvetro.dsp.security.authentication.DSPAuthenticator;
import com.renvetro.dsp.security.authentication.DSPAuthenticatorFactory;

import zallarex.gemfire.Constants;
import zallarex.gemfire.security.auth.DefaultAuthentication;

import java.util.Properties;

import javax.security.auth.Subject;

public class JMXDSPAuthentication extends DefaultAuthentication {
    private static DSPAuthenticator authenticator;

    static {
        Properties prop = new Properties();
        // The env key is the only property passed to the factory here.
        prop.put("env", Constants.ENV);
        authenticator = DSPAuthenticatorFactory.getDSPAuthenticator(AuthType.JMX, prop);
    }

    @Override
    public Subject doAuthenticate(String name, String pwd, Properties jmxContext) throws SecurityException {
        return authenticator.doAuthenticate(name, pwd, jmxContext);
    }

    @Override
    public void init(Properties prop) {
    }

    /**
     * Standalone check that builds its own JMX authenticator for a fixed env and prints the
     * Subject it returns for one login with no context.
     */
    public static void main(String... strings) {
        Properties prop = new Properties();
        prop.put("env", "UA");
        DSPAuthenticator authenticator = DSPAuthenticatorFactory.getDSPAuthenticator(AuthType.JMX, prop);
        System.out.println(authenticator.doAuthenticate("sample-user", "<password>", null));
    }

}
