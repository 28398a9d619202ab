// Stand-in for the outside zallarex framework: creates JMS publishers and subscribers from aliases.
package zallarex.messaging;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

import zallarex.messaging.mis.GFIMessengerInfoService;

/**
 * Publishers and subscribers over JMS (ActiveMQ client). The alias is looked up in
 * {@link GFIMessengerInfoService}; its properties are:
 * <ul>
 * <li><code>jms.url</code>: broker URL; default the system property <code>jms.url</code>, else
 * tcp://localhost:61616</li>
 * <li><code>Topic</code> or <code>Queue</code>: the destination name (Topic wins if both are set)</li>
 * <li><code>MessageSelector</code>: optional JMS selector (subscriber only)</li>
 * <li><code>ClientId</code>: optional JMS client id of the connection</li>
 * </ul>
 * Each publisher and subscriber has its own connection and session (non transacted, auto
 * acknowledge).
 */
public class GFIMessengerFactory {

	public static final String JMS_URL = "jms.url";
	public static final String TOPIC = "Topic";
	public static final String QUEUE = "Queue";
	public static final String MESSAGE_SELECTOR = "MessageSelector";
	public static final String CLIENT_ID = "ClientId";

	public static GFIPublisher createPublisher(String alias) throws GFIMessengerException {
		return createPublisher(alias, null);
	}

	public static GFIPublisher createPublisher(String alias, GFIMessageTransformer transformer)
			throws GFIMessengerException {
		return new GFIPublisher(alias, GFIMessengerInfoService.getInstance().getMessengerInfo(alias), transformer);
	}

	public static GFISubscriber createSubscriber(String alias, GFIMessageListener listener, Properties props)
			throws GFIMessengerException {
		return createSubscriber(alias, listener, props, null);
	}

	/**
	 * @param props
	 *            override the alias properties (e.g. a MessageSelector); may be null
	 */
	public static GFISubscriber createSubscriber(String alias, GFIMessageListener listener, Properties props,
			GFIMessageTransformer transformer) throws GFIMessengerException {
		Properties info = GFIMessengerInfoService.getInstance().getMessengerInfo(alias);
		if (props != null) {
			info.putAll(props);
		}
		return new GFISubscriber(alias, info, listener, transformer);
	}

	static Connection createConnection(Properties info) throws JMSException {
		String url = info.getProperty(JMS_URL, System.getProperty(JMS_URL, "tcp://localhost:61616"));
		Connection connection = new ActiveMQConnectionFactory(url).createConnection();
		String clientId = info.getProperty(CLIENT_ID);
		if (clientId != null) {
			connection.setClientID(clientId);
		}
		return connection;
	}

	static Destination createDestination(String alias, Properties info, Session session)
			throws JMSException, GFIMessengerException {
		if (info.getProperty(TOPIC) != null) {
			return session.createTopic(info.getProperty(TOPIC));
		}
		if (info.getProperty(QUEUE) != null) {
			return session.createQueue(info.getProperty(QUEUE));
		}
		throw new GFIMessengerException("Alias " + alias + " names neither a " + TOPIC + " nor a " + QUEUE);
	}

	static void closeQuietly(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (JMSException e) {
				// nothing more to do
			}
		}
	}
}
