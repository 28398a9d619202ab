// Stand-in for the platform's server side: each change of a data region sent, as the first-generation client reads it, to the region's realtime topic.
package com.renvetro.dsp.platform;

import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.cache.EntryEvent;
import com.gemstone.gemfire.cache.util.CacheListenerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Logger;

/**
 * Listener of the data regions, beside {@link ChangePublisher}: each entry created, updated or destroyed
 * goes to the region's realtime topic ("/DATA/TRADE" gives "RT.DATA.TRADE", as 001's
 * ClientUtil.getTopic names it) as EMSTransformerWrap reads it: a BytesMessage of an int (the length
 * of the rest) and one frame [int length][data-serialized model], with the byte property
 * <code>message.callback._MESSAGETYPE</code> (1 new, 2 update, 3 drop). The broker is at
 * <code>-Djms.url</code> (default tcp://localhost:61616), started by ChangePublisher.
 */
@SuppressWarnings("rawtypes")
public class RealtimeChanges extends CacheListenerAdapter {

	private static final Logger log = Logger.getLogger(RealtimeChanges.class);

	private final Session session;
	private final MessageProducer producer;

	public RealtimeChanges() throws JMSException {
		session = new ActiveMQConnectionFactory(System.getProperty("jms.url", "tcp://localhost:61616")).createConnection()
				.createSession(false, Session.AUTO_ACKNOWLEDGE);
		producer = session.createProducer(null);
	}

	@Override
	public void afterCreate(EntryEvent event) {
		send(event, (byte) 1, event.getNewValue());
	}

	@Override
	public void afterUpdate(EntryEvent event) {
		send(event, (byte) 2, event.getNewValue());
	}

	@Override
	public void afterDestroy(EntryEvent event) {
		send(event, (byte) 3, event.getOldValue());
	}

	/** One session serves every region, so sends take turns. A failed send is logged, the change stays. */
	private synchronized void send(EntryEvent event, byte type, Object model) {
		String topic = "RT." + event.getRegion().getFullPath().substring(1).replace('/', '.');
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataSerializer.writeObject(FirstGenerationCommands.plain(model), new DataOutputStream(bytes));
			BytesMessage message = session.createBytesMessage();
			message.writeInt(4 + bytes.size());
			message.writeInt(bytes.size());
			message.writeBytes(bytes.toByteArray());
			message.setByteProperty("message.callback._MESSAGETYPE", type);
			producer.send(session.createTopic(topic), message);
		} catch (Exception e) {
			log.warn("Can not send the change of " + event.getKey() + " to topic " + topic, e);
		}
	}
}
