// Stand-in for the outside DSP security services: user rights from a local users-and-rights file.
package com.renvetro.dsp.security.authorization;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.renvetro.dsp.security.AuthType;

/**
 * Gives authorization services over a local users-and-rights file: the class path resource named by
 * the system property <code>dsp.security.file</code>, default <code>dsp-users.properties</code>. The
 * rights of a user are one line
 *
 * <pre>
 * right.&lt;name&gt;=&lt;resource&gt;:&lt;action&gt;,&lt;resource&gt;:&lt;action&gt;
 * </pre>
 *
 * where <code>*</code> in a resource or action matches any characters, e.g.
 * <code>right.user01=2:cacheserverpublish,*:cacheserverquery</code>. The action is the text after the
 * last ':'. A user without a line has no rights. The file is read when the service is created. The same
 * file serves every {@link AuthType}; the properties (location, cacheserver, ContextType) are not used.
 */
public class DSPAuthorizationServiceFactory {

	private static final Logger logger = Logger.getLogger(DSPAuthorizationServiceFactory.class);

	public static DSPAuthorizationService getAuthorizationService(AuthType type, Properties props) {
		return new FileAuthorizationService(loadFile());
	}

	private static Properties loadFile() {
		String name = System.getProperty("dsp.security.file", "dsp-users.properties");
		Properties prop = new Properties();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = DSPAuthorizationServiceFactory.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(name)) {
			if (in == null) {
				logger.warn("No security file " + name + " on the class path: no user has rights");
			} else {
				prop.load(in);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can not read security file " + name, e);
		}
		return prop;
	}

	private static class FileAuthorizationService implements DSPAuthorizationService {
		private final Properties rights;

		FileAuthorizationService(Properties rights) {
			this.rights = rights;
		}

		@Override
		public boolean authorize(String user, String resource, String action) {
			String granted = user == null ? null : rights.getProperty("right." + user);
			if (granted == null) {
				return false;
			}
			for (String right : granted.split(",")) {
				right = right.trim();
				int sep = right.lastIndexOf(':');
				if (sep < 0) {
					continue;
				}
				if (matches(right.substring(0, sep).trim(), resource) && matches(right.substring(sep + 1).trim(), action)) {
					return true;
				}
			}
			return false;
		}

		private static boolean matches(String pattern, String value) {
			if (value == null) {
				return false;
			}
			StringBuilder regex = new StringBuilder();
			// the literal parts between the '*'s, joined by ".*"
			for (String part : pattern.split("\\*", -1)) {
				if (regex.length() > 0) {
					regex.append(".*");
				}
				regex.append(Pattern.quote(part));
			}
			return value.matches(regex.toString());
		}
	}
}
