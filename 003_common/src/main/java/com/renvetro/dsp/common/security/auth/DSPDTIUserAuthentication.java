/*
 * Adapts the cache server's DefaultAuthentication hook to one shared DSPAuthenticator built for
 * AuthType.CACHESERVER. Each doAuthenticate call is forwarded to it with the server context
 * unchanged, and init does nothing.
 */
package com.renvetro.dsp.common.security.auth;

import com.renvetro.dsp.security.AuthType;
import com.renvetro.dsp.security.authentication.DSPAuthenticator;
import com.renvetro.dsp.security.authentication.DSPAuthenticatorFactory;

import zallarex.gemfire.security.SecurityServiceException;
import zallarex.gemfire.security.auth.DefaultAuthentication;

import java.util.Properties;

import javax.security.auth.Subject;

public class DSPDTIUserAuthentication extends DefaultAuthentication {
    /**
     * Built once at class load with no properties, so all instances share it.
     */
    private static DSPAuthenticator authenticator = DSPAuthenticatorFactory.getDSPAuthenticator(AuthType.CACHESERVER,
            null);

    @Override
    public void init(Properties id) throws SecurityServiceException {
    }

    @Override
    public Subject doAuthenticate(String userName, String pwd, Properties serverContext) throws SecurityException {
        return authenticator.doAuthenticate(userName, pwd, serverContext);
    }

}
