// Stand-in for the outside zallarex framework: publishes objects to the JMS destination of an alias.
package zallarex.messaging;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Created by {@link GFIMessengerFactory}. Without a transformer a String is sent as a TextMessage, a
 * javax.jms.Message as itself and any other Serializable as an ObjectMessage.
 */
public class GFIPublisher implements GFITransportObjectRetriever {

	private static final Logger logger = Logger.getLogger(GFIPublisher.class);

	private static final String TRANSFORMER_KEY = "TRANSFORMER_KEY";

	private final String alias;
	private final GFIMessageTransformer transformer;
	private Connection connection;
	private Session session;
	private MessageProducer producer;

	GFIPublisher(String alias, Properties info, GFIMessageTransformer transformer) throws GFIMessengerException {
		this.alias = alias;
		this.transformer = transformer;
		try {
			connection = GFIMessengerFactory.createConnection(info);
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			producer = session.createProducer(GFIMessengerFactory.createDestination(alias, info, session));
			connection.start();
		} catch (JMSException e) {
			GFIMessengerFactory.closeQuietly(connection);
			throw new GFIMessengerException("Can not create publisher for alias " + alias, e);
		} catch (GFIMessengerException e) {
			GFIMessengerFactory.closeQuietly(connection);
			throw e;
		}
		if (transformer != null) {
			transformer.setTransportObjectRetriever(this);
		}
	}

	public void publish(Object object) throws GFIMessengerException {
		publish(object, null);
	}

	/**
	 * @param header
	 *            set as JMS message properties; values that JMS properties cannot hold (other than
	 *            String, Boolean and numbers) are skipped. A {@link GFIMessageTransformer} under
	 *            "TRANSFORMER_KEY" transforms this message in place of the publisher's own.
	 */
	public synchronized void publish(Object object, Map<String, ?> header) throws GFIMessengerException {
		if (session == null) {
			throw new GFIMessengerException("Publisher for alias " + alias + " is closed");
		}
		try {
			GFIMessageTransformer use = transformer;
			if (header != null && header.get(TRANSFORMER_KEY) instanceof GFIMessageTransformer) {
				use = (GFIMessageTransformer) header.get(TRANSFORMER_KEY);
				use.setTransportObjectRetriever(this);
			}
			Object transportMessage = use != null ? use.transformToTransportMessage(object) : toMessage(object);
			if (!(transportMessage instanceof Message)) {
				throw new GFIMessengerException("Not a JMS message: " + transportMessage);
			}
			Message message = (Message) transportMessage;
			if (header != null) {
				for (Map.Entry<String, ?> e : header.entrySet()) {
					Object value = e.getValue();
					if (value instanceof String || value instanceof Boolean || value instanceof Number) {
						message.setObjectProperty(e.getKey(), value);
					} else {
						logger.debug("Header " + e.getKey() + " is not a JMS property type, not sent");
					}
				}
			}
			producer.send(message);
		} catch (JMSException e) {
			throw new GFIMessengerException("Can not publish to alias " + alias, e);
		}
	}

	private Message toMessage(Object object) throws JMSException, GFIMessengerException {
		if (object instanceof Message) {
			return (Message) object;
		}
		if (object instanceof String) {
			return session.createTextMessage((String) object);
		}
		if (object instanceof Serializable) {
			return session.createObjectMessage((Serializable) object);
		}
		throw new GFIMessengerException("Can not send " + object + " without a transformer");
	}

	public synchronized void close() throws GFIMessengerException {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (JMSException e) {
			throw new GFIMessengerException("Can not close publisher for alias " + alias, e);
		} finally {
			connection = null;
			session = null;
			producer = null;
		}
	}

	@Override
	public Object getTransportObject(int key) {
		switch (key) {
		case 0:
			return connection;
		case 1:
			return session;
		case 2:
			return producer;
		default:
			return null;
		}
	}
}
