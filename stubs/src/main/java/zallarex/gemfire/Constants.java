// Stand-in for the outside zallarex framework: identity of this process (host, pid, user, environment).
package zallarex.gemfire;

import java.net.InetAddress;

/**
 * Values that describe the running process. They are computed once, when the class loads.
 */
public final class Constants {

	/** Short host name of this machine ("localhost" if it cannot be resolved). */
	public static final String HOST;

	/** Fully qualified (canonical) host name of this machine ("localhost" if it cannot be resolved). */
	public static final String HOSTFQDN;

	/** Process id of this JVM. */
	public static final String PID = String.valueOf(ProcessHandle.current().pid());

	/** Operating system user running this JVM (system property user.name). */
	public static final String UID = System.getProperty("user.name");

	/** Environment name: environment variable APP_ENV, or "DEV" when it is not set. */
	public static final String ENV = System.getenv("APP_ENV") == null ? "DEV" : System.getenv("APP_ENV");

	static {
		String host = "localhost";
		String fqdn = "localhost";
		try {
			InetAddress local = InetAddress.getLocalHost();
			host = local.getHostName();
			fqdn = local.getCanonicalHostName();
		} catch (Exception e) {
			// keep "localhost"
		}
		HOST = host;
		HOSTFQDN = fqdn;
	}

	private Constants() {
	}
}
