// Stand-in for the outside zallarex framework: a JMX connection opened from a ResourceCallback.
package zallarex.mgmt.jmx.clientproxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.jingle.jmxproxy.resourceconnector.ext.ResourceCallback;

/**
 * Connects to the JMX server named by the callback's URL. The connection is kept and handed out again
 * while it is alive; a broken one is replaced by a new one on the next {@link #connect()}.
 */
public class MBeanServerConnectionResource {

	private final ResourceCallback callback;
	private JMXConnector connector;
	private MBeanServerConnection connection;

	public MBeanServerConnectionResource(ResourceCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns a live connection. Credentials (user name, password) are sent when the callback gives a
	 * user name or password. Throws IllegalStateException when the server cannot be reached.
	 */
	public synchronized MBeanServerConnection connect() {
		if (connector != null) {
			try {
				connector.getConnectionId();
				return connection;
			} catch (IOException e) {
				close();
			}
		}
		String url = callback.getURL();
		try {
			Map<String, Object> env = new HashMap<String, Object>();
			String user = callback.getUserName();
			String password = callback.getPassword();
			if (user != null || password != null) {
				env.put(JMXConnector.CREDENTIALS, new String[] { user, password });
			}
			connector = JMXConnectorFactory.connect(new JMXServiceURL(url), env);
			connection = connector.getMBeanServerConnection();
			return connection;
		} catch (Exception e) {
			close();
			throw new IllegalStateException("Can not connect to JMX server " + url, e);
		}
	}

	private void close() {
		if (connector != null) {
			try {
				connector.close();
			} catch (Exception e) {
				// already broken
			}
		}
		connector = null;
		connection = null;
	}
}
