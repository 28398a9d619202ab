// Stand-in for the outside zallarex framework: base of the pluggable user authentications.
package zallarex.gemfire.security.auth;

import java.util.Properties;

import javax.security.auth.Subject;

import zallarex.gemfire.security.SecurityServiceException;

/**
 * A way to check a user name and password. {@link zallarex.gemfire.security.ServerAuthenticator}
 * creates one, calls {@link #init(Properties)} once, then {@link #doAuthenticate} per client.
 */
public abstract class DefaultAuthentication {

	/**
	 * @param prop
	 *            the security properties of the member (GemFire "security-*" properties)
	 */
	public abstract void init(Properties prop) throws SecurityServiceException;

	/**
	 * Returns the authenticated subject, or throws SecurityException when the user name or password is
	 * not accepted.
	 */
	public abstract Subject doAuthenticate(String userName, String password, Properties context)
			throws SecurityException;
}
