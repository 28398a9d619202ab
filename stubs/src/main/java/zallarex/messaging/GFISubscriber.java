// Stand-in for the outside zallarex framework: delivers the messages of an alias's JMS destination to a listener.
package zallarex.messaging;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Created by {@link GFIMessengerFactory}. For each message: a {@link GFIMessageListenerExt} first gets
 * the raw message; then the transformer's result (without one: the text of a TextMessage, the object of
 * an ObjectMessage, else the message itself) goes to onMessage. Failures go to onException.
 */
public class GFISubscriber implements GFITransportObjectRetriever {

	private final String alias;
	private Connection connection;
	private Session session;
	private MessageConsumer consumer;

	GFISubscriber(String alias, Properties info, final GFIMessageListener listener,
			final GFIMessageTransformer transformer) throws GFIMessengerException {
		this.alias = alias;
		try {
			connection = GFIMessengerFactory.createConnection(info);
			connection.setExceptionListener(new ExceptionListener() {
				@Override
				public void onException(JMSException exception) {
					listener.onException(exception);
				}
			});
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			consumer = session.createConsumer(GFIMessengerFactory.createDestination(alias, info, session),
					info.getProperty(GFIMessengerFactory.MESSAGE_SELECTOR));
		} catch (JMSException e) {
			GFIMessengerFactory.closeQuietly(connection);
			throw new GFIMessengerException("Can not create subscriber for alias " + alias, e);
		} catch (GFIMessengerException e) {
			GFIMessengerFactory.closeQuietly(connection);
			throw e;
		}
		if (transformer != null) {
			transformer.setTransportObjectRetriever(this);
		}
		try {
			consumer.setMessageListener(new MessageListener() {
				@Override
				public void onMessage(Message message) {
					try {
						if (listener instanceof GFIMessageListenerExt) {
							((GFIMessageListenerExt) listener).onRawMessage(message);
						}
						listener.onMessage(transformer != null ? transformer.transformToObject(message) : toObject(message));
					} catch (Exception e) {
						listener.onException(e);
					}
				}
			});
			connection.start();
		} catch (JMSException e) {
			GFIMessengerFactory.closeQuietly(connection);
			throw new GFIMessengerException("Can not start subscriber for alias " + alias, e);
		}
	}

	private static Object toObject(Message message) throws JMSException {
		if (message instanceof TextMessage) {
			return ((TextMessage) message).getText();
		}
		if (message instanceof ObjectMessage) {
			return ((ObjectMessage) message).getObject();
		}
		return message;
	}

	/** Stops receiving messages; the connection stays open until {@link #close()}. */
	public synchronized void unsubscribe() throws GFIMessengerException {
		if (consumer == null) {
			return;
		}
		try {
			consumer.close();
		} catch (JMSException e) {
			throw new GFIMessengerException("Can not unsubscribe alias " + alias, e);
		}
	}

	public synchronized void close() throws GFIMessengerException {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (JMSException e) {
			throw new GFIMessengerException("Can not close subscriber for alias " + alias, e);
		} finally {
			connection = null;
			session = null;
			consumer = null;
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
			return consumer;
		default:
			return null;
		}
	}
}
