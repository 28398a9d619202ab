// Stand-in for the platform's server side: the host's EMS broker, and each change of a data region sent to the region's topic.
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.ems.BaseEMSMessageTransformer;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.gemstone.gemfire.CopyHelper;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.cache.EntryEvent;
import com.gemstone.gemfire.cache.util.CacheListenerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Logger;

/**
 * Listener of the data regions. Each entry created, updated or destroyed goes to the region's topic
 * ("/DATA/TRADE" gives "DATA.TRADE") as DSPEMSMessageTransformer reads it: a BytesMessage holding the
 * data-serialized list of the one model (the old one for a destroy), with the kind of change in the
 * header <code>message.callback._MESSAGETYPE</code> (1 new, 2 update, 3 drop). A generic model goes
 * with its fields by name (not optimizeMeta), as a subscriber holds no model definitions. The same
 * change also goes to the region's realtime topic ("RT.DATA.TRADE", as 001's ClientUtil.getTopic
 * names it) as EMSTransformerWrap reads it: a BytesMessage of an int (the length of the rest) and one
 * frame [int length][data-serialized model], with the same header. The broker is at
 * <code>-Djms.url</code> (default tcp://localhost:61616).
 */
@SuppressWarnings("rawtypes")
public class ChangePublisher extends CacheListenerAdapter {

	private static final Logger log = Logger.getLogger(ChangePublisher.class);

	private final BaseEMSMessageTransformer transformer = new BaseEMSMessageTransformer();
	private final Session session;
	private final MessageProducer producer;

	/** @param runBroker whether this JVM also runs the host's broker (an embedded ActiveMQ, not persistent) */
	public ChangePublisher(boolean runBroker) throws Exception {
		String url = System.getProperty("jms.url", "tcp://localhost:61616");
		if (runBroker) {
			BrokerService broker = new BrokerService();
			broker.setPersistent(false);
			broker.setUseJmx(false);
			// nothing to save: the JVM's end ends it (a stop hook of its own logs errors at exit)
			broker.setUseShutdownHook(false);
			broker.addConnector(url);
			broker.start();
			log.info("EMS broker serving on " + url);
		}
		Connection connection = new ActiveMQConnectionFactory(url).createConnection();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		producer = session.createProducer(null);
		transformer.setTransportObjectRetriever(key -> session);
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
		String topic = event.getRegion().getFullPath().substring(1).replace('/', '.');
		try {
			Object sent = model;
			if (sent instanceof DSPGenericPayloadImpl) {
				sent = CopyHelper.copy((DSPGenericPayloadImpl) sent);
				((DSPGenericPayloadImpl) sent).setOptimizeMeta(false);
			}
			Message message = (Message) transformer.transformToTransportMessage(sent);
			message.setByteProperty("message.callback._MESSAGETYPE", type);
			producer.send(session.createTopic(topic), message);
		} catch (Exception e) {
			log.warn("Can not send the change of " + event.getKey() + " to topic " + topic, e);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataSerializer.writeObject(FirstGenerationCommands.plain(model), new DataOutputStream(bytes));
			BytesMessage message = session.createBytesMessage();
			message.writeInt(4 + bytes.size());
			message.writeInt(bytes.size());
			message.writeBytes(bytes.toByteArray());
			message.setByteProperty("message.callback._MESSAGETYPE", type);
			producer.send(session.createTopic("RT." + topic), message);
		} catch (Exception e) {
			log.warn("Can not send the change of " + event.getKey() + " to topic RT." + topic, e);
		}
	}
}
