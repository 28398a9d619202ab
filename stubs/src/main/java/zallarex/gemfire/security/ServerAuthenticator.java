// Stand-in for the outside zallarex framework: GemFire server-side check of client credentials.
package zallarex.gemfire.security;

import java.io.Serializable;
import java.security.Principal;
import java.util.Iterator;
import java.util.Properties;

import javax.security.auth.Subject;

import com.gemstone.gemfire.LogWriter;
import com.gemstone.gemfire.distributed.DistributedMember;
import com.gemstone.gemfire.security.AuthenticationFailedException;
import com.gemstone.gemfire.security.Authenticator;

import zallarex.gemfire.security.auth.DefaultAuthentication;

/**
 * Authenticates the <code>security-username</code> / <code>security-password</code> credentials of a
 * client with a {@link DefaultAuthentication}. Its class is named by the GemFire security property
 * <code>security-authentication-class</code>, default
 * <code>com.renvetro.dsp.common.security.auth.DSPDTIUserAuthentication</code>; it is created with its
 * no-arg constructor and given the security properties in <code>init</code>, which are also the context
 * of every <code>doAuthenticate</code> call.
 */
public class ServerAuthenticator implements Authenticator {

	public static final String AUTHENTICATION_CLASS = "security-authentication-class";
	private static final String DEFAULT_AUTHENTICATION_CLASS = "com.renvetro.dsp.common.security.auth.DSPDTIUserAuthentication";

	private DefaultAuthentication authentication;
	private Properties securityProps = new Properties();

	@Override
	public void init(Properties securityProps, LogWriter systemLogger, LogWriter securityLogger)
			throws AuthenticationFailedException {
		if (securityProps != null) {
			this.securityProps = securityProps;
		}
		String className = this.securityProps.getProperty(AUTHENTICATION_CLASS, DEFAULT_AUTHENTICATION_CLASS);
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = ServerAuthenticator.class.getClassLoader();
			}
			authentication = (DefaultAuthentication) Class.forName(className, true, loader)
					.getDeclaredConstructor().newInstance();
			authentication.init(this.securityProps);
		} catch (Exception e) {
			throw new AuthenticationFailedException("Can not set up authentication " + className, e);
		}
	}

	@Override
	public Principal authenticate(Properties credentials, DistributedMember member)
			throws AuthenticationFailedException {
		String user = credentials == null ? null : credentials.getProperty(ClientAuthInitialize.USER_NAME);
		String password = credentials == null ? null : credentials.getProperty(ClientAuthInitialize.PASSWORD);
		if (user == null) {
			throw new AuthenticationFailedException("No " + ClientAuthInitialize.USER_NAME + " in the credentials");
		}
		Subject subject;
		try {
			subject = authentication.doAuthenticate(user, password, securityProps);
		} catch (SecurityException e) {
			throw new AuthenticationFailedException("Authentication failed for " + user, e);
		}
		if (subject != null) {
			Iterator<Principal> it = subject.getPrincipals().iterator();
			if (it.hasNext()) {
				return it.next();
			}
		}
		return new NamePrincipal(user);
	}

	@Override
	public void close() {
	}

	private static class NamePrincipal implements Principal, Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;

		NamePrincipal(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
