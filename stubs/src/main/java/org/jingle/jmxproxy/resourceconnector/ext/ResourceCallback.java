// Stand-in for the outside jingle jmxproxy framework: supplies where and as whom to connect to a JMX server.
package org.jingle.jmxproxy.resourceconnector.ext;

public interface ResourceCallback {
	/** JMX service URL, e.g. service:jmx:rmi:///jndi/rmi://host:port/name. */
	String getURL();

	/** User name, or null to connect without credentials. */
	String getUserName();

	String getPassword();
}
