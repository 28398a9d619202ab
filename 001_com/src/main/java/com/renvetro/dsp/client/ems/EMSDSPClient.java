/*
 * EMS transport behind DSPClient. The constructor fixes an optional default transformer.
 * Publishers are cached per alias and subscribers per subscriber name, and each map is guarded by
 * synchronizing on the map itself. Query, attribute lookup, publishWithReturn, destroy and
 * list-based subscribe throw UnsupportedOperationException. AbstractDSPClient's reference count
 * decides when doClose releases all publishers and subscribers.
 */
package com.renvetro.dsp.client.ems;

import com.renvetro.dsp.client.core.AbstractDSPClient;
import com.renvetro.dsp.client.core.DSPConstants;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.DSPQueryResult;
import com.renvetro.dsp.client.core.DSPTransformer;

import zallarex.messaging.GFIMessageListener;
import zallarex.messaging.GFIMessageTransformer;
import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFIMessengerFactory;
import zallarex.messaging.GFIPublisher;
import zallarex.messaging.GFISubscriber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class EMSDSPClient extends AbstractDSPClient {
	private static Logger log = Logger.getLogger(EMSDSPClient.class);

	public static final String PROTOCOL = "ems";
	public static String TRANSFORMER_KEY = "TRANSFORMER_KEY";

	/**
	 * When this is null, publishers and subscribers are created without a transformer unless a
	 * caller passes one to subscribe.
	 */
	private DSPTransformer defaultTransformer = null;

	/**
	 * Filled on the first publish to an alias and reused by later publishes to that alias.
	 * getTransportObject also reads it.
	 */
	private Map<String, GFIPublisher> publishers = new HashMap<String, GFIPublisher>();
	/**
	 * Keyed by the subscriber name, not the target, so two targets cannot share a subscriber name
	 * within one client.
	 */
	private Map<String, GFISubscriber> subscribers = new HashMap<String, GFISubscriber>();

	/**
	 * An object stored under the instance key wins over the class-name key; with neither key, no
	 * default transformer is set. Any failure, including a bad cast or a missing class, is wrapped
	 * in a DSPException, so a client is never returned half built.
	 */
	public EMSDSPClient(Properties prop) throws DSPException {
		try {
			// define the default transformer
			if (prop.get(DSPConstants.EMS_DEFAULT_TRANSFORMER_INSTANCE) != null) {
				this.defaultTransformer = (DSPTransformer) prop.get(DSPConstants.EMS_DEFAULT_TRANSFORMER_INSTANCE);
			} else if (prop.get(DSPConstants.EMS_DEFAULT_TRANSFORMER_CLASS) != null) {
				String transformerClz = (String) prop.get(DSPConstants.EMS_DEFAULT_TRANSFORMER_CLASS);
				this.defaultTransformer = (DSPTransformer) (Class.forName(transformerClz).newInstance());
			}
		} catch (Throwable e) {
			throw new DSPException("Error happened during initialize the EMS DSPClient", e);
		}
	}

	private void initialize() {
	}

	/**
	 * Runs from AbstractDSPClient.close under the factory lock when the last reference is
	 * released. It closes every subscriber and then every publisher, carrying on past individual
	 * failures so that each one gets a close attempt. Only the last failure is kept; for example,
	 * if two subscribers fail to close, the second one's exception is the one rethrown inside the
	 * DSPException.
	 */
	@Override
	public void doClose() throws DSPException {
		GFIMessengerException failure = null;
		try {
			synchronized (subscribers) {
				Iterator<GFISubscriber> subIt = subscribers.values().iterator();
				while (subIt.hasNext()) {
					GFISubscriber subscriber = subIt.next();
					try { subscriber.close(); } catch (GFIMessengerException e) { failure = e; }
				}
			}
			synchronized (publishers) {
				Iterator<GFIPublisher> pubIt = publishers.values().iterator();
				while (pubIt.hasNext()) {
					GFIPublisher publisher = pubIt.next();
					try { publisher.close(); } catch (GFIMessengerException e) { failure = e; }
				}
			}
			if (failure != null)
				throw failure;
		} catch (GFIMessengerException e) {
			log.error("Error happens when close clients", e);
			throw new DSPException(e);
		}

	}

	public DSPQueryResult exceuteQuery(String queryExpr) throws DSPException {
		throw new UnsupportedOperationException("it's not supported by EMS implementation");
	}

	@Override
	public DSPQueryResult getByAttribute(String context, String name, Object value) throws DSPException {
		throw new UnsupportedOperationException("it's not supported by EMS implementation");
	}

	@Override
	public DSPQueryResult getByAttribute(String context, String name, Object value, long asOfD) throws DSPException {
		throw new UnsupportedOperationException("it's only for time series DSP usage, " + "not supported in real time DSP");
	}

	@Override
	public DSPQueryResult getByAttributes(String context, String name, List<?> values) throws DSPException {
		throw new UnsupportedOperationException("it's not supported by EMS implementation");
	}

	@Override
	public DSPQueryResult getByAttributes(String context, String name, List<?> values, long asOfD) throws DSPException {
		throw new UnsupportedOperationException("it's only for time series DSP usage, " + "by EMS implementation");
	}

	/**
	 * These three overloads fill in the missing header or transformer with null and delegate to
	 * the four-argument publish.
	 */
	@Override
	public void publish(String alias, Object msg) throws DSPException {
		publish(alias, msg, null, null);
	}

	@Override
	public void publish(String alias, Object msg, DSPTransformer transformer) throws DSPException {
		publish(alias, msg, null, transformer);
	}

	@Override
	public void publish(String alias, Object msg, Map<String, ?> header) throws DSPException {
		publish(alias, msg, header, null);
	}

	@Override
	public Object publishWithReturn(String alias, Object msg) throws DSPException {
		throw new UnsupportedOperationException("it's only for DSP usage, " + "not supported in real time DSP");
	}

	@Override
	public Object publishWithReturn(String alias, Object msg, DSPTransformer transformer) throws DSPException {
		throw new UnsupportedOperationException("it's only for DSP usage, " + "not supported in real time DSP");
	}

	@Override
	public Object publishWithReturn(String alias, Object msg, Map<String, ?> header) throws DSPException {
		throw new UnsupportedOperationException("it's only for DSP usage, " + "not supported in real time DSP");
	}

	@Override
	public Object publishWithReturn(String alias, Object msg, Map<String, ?> header, DSPTransformer transformer) throws DSPException {
		throw new UnsupportedOperationException("it's only for DSP usage, " + "not supported in real time DSP");
	}

	@Override
	public void destroy(String alias, Object msg) throws DSPException {
		throw new UnsupportedOperationException("it's only for real to," + "e DSP usage, not supported by EMS implementation");
	}

	/**
	 * The whole lookup, create and send runs under the publishers lock, so two threads never
	 * create a publisher for the same alias. The default transformer is bound to a publisher once,
	 * when it is created. A per-call transformer travels in the header instead; for example,
	 * header {a=1} with transformer T is sent as {a=1, TRANSFORMER_KEY=wrapper(T)}. Messenger
	 * failures surface as a DSPException.
	 */
	public void publish(String alias, Object msg, Map<String, ?> header, DSPTransformer transformer) throws DSPException {
		synchronized (publishers) {
			try {
				GFIPublisher publisher = publishers.get(alias);
				if (publisher == null) {
					if (defaultTransformer == null) {
						publisher = GFIMessengerFactory.createPublisher(alias);
					} else {
						GFIMessageTransformer transformerWrapper = new GFIMessageTransformerWrapper(
								this.defaultTransformer);
						publisher = GFIMessengerFactory.createPublisher(alias, transformerWrapper);
					}
					// The publisher is cached only after it has been created successfully, so a
					// failed creation leaves no entry behind and the next call tries again.
					publishers.put(alias, publisher);
				}

				if (transformer == null) {
					if (header == null)
						publisher.publish(msg);
					else
						publisher.publish(msg, header);
				} else {
					// The header is copied into a fresh map, so the caller's map never receives
					// TRANSFORMER_KEY.
					Map<String, Object> internalHeader = new HashMap<String, Object>();
					if (header != null) {
						internalHeader.putAll(header);
					}
					// the publisher transforms this message with it in place of its own
					internalHeader.put(TRANSFORMER_KEY, new GFIMessageTransformerWrapper(transformer));
					publisher.publish(msg, internalHeader);
				}
			} catch (GFIMessengerException e) {
				throw new DSPException("exception during", e);
			}
		}

	}

	/**
	 * This overload and the next two pass null for the missing transformer or properties to the
	 * seven-argument subscribe.
	 */
	@Override
	public void subscribe(String target, String name, Object interest, boolean isPattern, DSPMessageListener listener)
			throws DSPException {
		subscribe(target, name, interest, isPattern, listener, null, null);
	}

	@Override
	public void subscribe(String target, String name, Object interest, boolean isPattern, DSPMessageListener listener,
			DSPTransformer transformer) throws DSPException {
		subscribe(target, name, interest, isPattern, listener, transformer, null);
	}

	@Override
	public void subscribe(String target, String name, Object interest, boolean isPattern, DSPMessageListener listener,
			Properties properties) throws DSPException {
		subscribe(target, name, interest, isPattern, listener, null, properties);
	}

	/**
	 * Subscriber names must be unique within this client; a duplicate name throws before any
	 * properties are built or a subscriber is created. On a creation failure the cause is logged,
	 * a DSPException naming the subscriber is thrown, and the map is left unchanged.
	 */
	@Override
	public void subscribe(String target, String name, Object interest, boolean isPattern, DSPMessageListener listener,
			DSPTransformer transformer, Properties properties) throws DSPException {
		synchronized (subscribers) {
			GFISubscriber subscriber = subscribers.get(name);
			if (subscriber != null) {
				throw new DSPException("Subscriber with this name already existed: " + name);
			}

			Properties internalProp = new Properties();

			if (properties != null) {
				internalProp.putAll(properties);
			}

			// A String interest is put after the caller's properties, so it replaces any
			// MessageSelector they supplied. Interests of any other type are only logged.
			if (interest != null && interest instanceof String) {
				// set MessageSelector
				log.info("subscirber by using selector: " + interest);
				internalProp.put("MessageSelector", interest);
			} else {
				log.info("subscirber without selector: " + interest);
			}

			DSPTransformer useTransformer = null;

			// use default transformer
			if (this.defaultTransformer != null) {
				useTransformer = this.defaultTransformer;
			}
			// overwrite transformer
			if (transformer != null) {
				useTransformer = transformer;
			}

			try {
				GFIMessageListener listenerWrapper = new GFIMessageListenerWrapper(listener);
				if (useTransformer != null) {
					GFIMessageTransformer transformerWrapper = new GFIMessageTransformerWrapper(useTransformer);
					subscriber = GFIMessengerFactory.createSubscriber(target, listenerWrapper, internalProp,
							transformerWrapper);
				} else {
					subscriber = GFIMessengerFactory.createSubscriber(target, listenerWrapper, internalProp);
				}
				subscribers.put(name, subscriber);
			} catch (GFIMessengerException e) {
				log.error("Exception happens when create the subscriber", e);
				throw new DSPException("Exception happens when create the " + "subscriber: " + name);
			}
		}
	}

	@Override
	public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener)
			throws DSPException {
		throw new UnsupportedOperationException("Not Supported in EMS implementation");
	}

	@Override
	public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener,
			DSPTransformer transformer) throws DSPException {
		throw new UnsupportedOperationException("Not Supported in EMS implementation");
	}

	@Override
	public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener,
			Properties properties) throws DSPException {
		throw new UnsupportedOperationException("Not Supported in EMS implementation");
	}

	@Override
	public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener,
			DSPTransformer transformer, Properties properties) throws DSPException {
		throw new UnsupportedOperationException("Not Supported in EMS implementation");
	}

	/**
	 * Lookup uses the subscriber name only. The entry is removed only after close succeeds, so a
	 * failed close leaves the subscriber registered and a later unsubscribe can retry it.
	 */
	@Override
	public void unsubscribe(String target, String name) throws DSPException {
		synchronized (subscribers) {
			GFISubscriber subscriber = subscribers.get(name);
			if (subscriber == null) {
				log.warn("There is no subscriber with this name: " + name);
				throw new DSPException("There is no subscriber with this name: " + name);
			}
			try {
				subscriber.close();
				subscribers.remove(name);
			} catch (GFIMessengerException e) {
				throw new DSPException("Exception happens when close the subscriber " + "with name: " + name);
			}
		}
	}

	@Override
	public DSPQueryResult executeQuery(String queryExpr) throws DSPException {

		throw new UnsupportedOperationException("Not Supported in EMS implementation");
	}

	public static void main(String[] args) {
	}

	/**
	 * Publishers are checked before subscribers using the same string as a map key, so a
	 * subscriber whose name equals a published alias is never reached here. Returns null when
	 * neither map has the key.
	 */
	@Override
	public Object getTransportObject(String alias, int key) {
		synchronized (publishers) {
			GFIPublisher publisher = publishers.get(alias);
			if (publisher != null) {
				return publisher.getTransportObject(key);
			}
		}

		synchronized (subscribers) {
			GFISubscriber subscriber = subscribers.get(alias);
			if (subscriber != null) {
				return subscriber.getTransportObject(key);
			}
		}
		return null;
	}

	@Override
	public DSPQueryResult executeQuery(String queryExpr, Map<String, ?> header) throws DSPException
	{
		throw new UnsupportedOperationException("it's not supported by EMS implementation");
	}

}
