// Stand-in for the outside DSP security services: sign-in against a local users file.
package com.renvetro.dsp.security.authentication;

import java.io.InputStream;
import java.io.Serializable;
import java.security.Principal;
import java.util.Collections;
import java.util.Properties;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

import com.renvetro.dsp.security.AuthType;

/**
 * Gives authenticators that check passwords against a local users-and-rights file: the class path
 * resource named by the system property <code>dsp.security.file</code>, default
 * <code>dsp-users.properties</code>, with one line per user:
 *
 * <pre>
 * user.&lt;name&gt;.password=&lt;password&gt;
 * </pre>
 *
 * (the same file holds the <code>right.&lt;name&gt;</code> lines read by
 * {@link com.renvetro.dsp.security.authorization.DSPAuthorizationServiceFactory}). The file is read
 * when the authenticator is created. The same file serves every {@link AuthType}; the properties
 * (e.g. "env") are not used.
 */
public class DSPAuthenticatorFactory {

	private static final Logger logger = Logger.getLogger(DSPAuthenticatorFactory.class);

	public static DSPAuthenticator getDSPAuthenticator(AuthType type, Properties props) {
		return new FileAuthenticator(loadFile());
	}

	private static Properties loadFile() {
		String name = System.getProperty("dsp.security.file", "dsp-users.properties");
		Properties prop = new Properties();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = DSPAuthenticatorFactory.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(name)) {
			if (in == null) {
				logger.warn("No security file " + name + " on the class path: no user can sign in");
			} else {
				prop.load(in);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can not read security file " + name, e);
		}
		return prop;
	}

	private static class FileAuthenticator implements DSPAuthenticator {
		private final Properties users;

		FileAuthenticator(Properties users) {
			this.users = users;
		}

		@Override
		public Subject doAuthenticate(String userName, String password, Properties context) {
			String expected = userName == null ? null : users.getProperty("user." + userName + ".password");
			if (expected == null || !expected.equals(password)) {
				throw new SecurityException("Wrong user name or password for user " + userName);
			}
			return new Subject(false, Collections.singleton(new UserPrincipal(userName)),
					Collections.emptySet(), Collections.emptySet());
		}
	}

	private static class UserPrincipal implements Principal, Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;

		UserPrincipal(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof UserPrincipal && name.equals(((UserPrincipal) o).name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
