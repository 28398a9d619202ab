// Stand-in for the outside zallarex framework: GemFire client credentials (user name and password).
package zallarex.gemfire.security;

import java.util.Properties;

import com.gemstone.gemfire.LogWriter;
import com.gemstone.gemfire.distributed.DistributedMember;
import com.gemstone.gemfire.security.AuthInitialize;
import com.gemstone.gemfire.security.AuthenticationFailedException;

/**
 * Sends <code>security-username</code> and <code>security-password</code> as credentials. Each is
 * taken from the member's GemFire security properties, else from the system property of the same
 * name; a missing one is not sent.
 */
public class ClientAuthInitialize implements AuthInitialize {

	public static final String USER_NAME = "security-username";
	public static final String PASSWORD = "security-password";

	public static AuthInitialize create() {
		return new ClientAuthInitialize();
	}

	@Override
	public void init(LogWriter systemLogger, LogWriter securityLogger) throws AuthenticationFailedException {
	}

	@Override
	public Properties getCredentials(Properties securityProps, DistributedMember server, boolean isPeer)
			throws AuthenticationFailedException {
		Properties credentials = new Properties();
		for (String key : new String[] { USER_NAME, PASSWORD }) {
			String value = securityProps == null ? null : securityProps.getProperty(key);
			if (value == null) {
				value = System.getProperty(key);
			}
			if (value != null) {
				credentials.setProperty(key, value);
			}
		}
		return credentials;
	}

	@Override
	public void close() {
	}
}
