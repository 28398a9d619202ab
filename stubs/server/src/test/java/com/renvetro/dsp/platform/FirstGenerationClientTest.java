// Tests of the stand-in for the platform's server side: the first-generation clients through the client library.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.renvetro.dsp.client.core.DSPClient;
import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.DSPQueryResult;
import com.renvetro.dsp.client.core.DSPTransformer;
import com.renvetro.dsp.client.core.DSPTransportRetriever;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The GemFire and EMS clients through DSPClientFactory.createClient against one server instance. */
public class FirstGenerationClientTest {

	private static StandIn server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn(1);
		System.setProperty("jms.url", server.jmsUrl);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static DSPClient gemfire() throws DSPException {
		Properties p = new Properties();
		p.setProperty("cache-xml-file", new File(server.dir, "client-cache.xml").getPath());
		p.setProperty("app-config-file-new", new File(server.dir, "topology.xml").getPath());
		return DSPClientFactory.createClient("DSP_TEST_GF", p);
	}

	private static DSPGenericPayloadImpl position(String urn, int qty) {
		DSPGenericPayloadImpl p = new DSPGenericPayloadImpl();
		p.setModelID((short) 101);
		p.setURN(urn);
		p.setMetaData(new HashMap<String, Serializable>(Map.of("Book", "FB", "Qty", qty)));
		return p;
	}

	/** Puts each message received as [message or URN, event type], and each failure, in the queue. */
	private static DSPMessageListener listener(final BlockingQueue<Object> received) {
		return new DSPMessageListener() {
			public void onRawMessage(Object msg) {
			}

			public void onMessage(Object msg, EventType type) {
				received.add(Arrays.asList(msg instanceof DSPGenericPayloadImpl ? ((DSPGenericPayloadImpl) msg).getURN() : msg, type));
			}

			public void onException(Exception exception) {
				received.add(exception);
			}
		};
	}

	private static TreeSet<String> urns(DSPQueryResult rows) {
		TreeSet<String> urns = new TreeSet<String>();
		for (Object row : rows) {
			urns.add(((DSPGenericPayloadImpl) row).getURN());
		}
		return urns;
	}

	/** A note is the text of a TextMessage, after the prefix. */
	static class Text implements DSPTransformer {
		private final String prefix;
		private DSPTransportRetriever retriever;

		Text(String prefix) {
			this.prefix = prefix;
		}

		public Object toMsg(Object note) throws DSPException {
			try {
				return ((Session) retriever.getTransportObject(null, 1)).createTextMessage(prefix + note);
			} catch (Exception e) {
				throw new DSPException(e);
			}
		}

		public Object toEntity(Object msg) throws DSPException {
			try {
				return ((TextMessage) msg).getText();
			} catch (Exception e) {
				throw new DSPException(e);
			}
		}

		public void setTransportObject(DSPTransportRetriever retriever) {
			this.retriever = retriever;
		}
	}

	@Test(timeout = 120000)
	public void publishedModelsComeBackAsEventsAndFromEachQueryKind() throws Exception {
		DSPClient client = gemfire();
		BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		client.subscribe("/DATA/POSITION", "positions", "", false, listener(events));
		client.publish("/DATA/POSITION", new ArrayList<Object>(Arrays.asList(position("F1", 10), position("F2", 20))));
		DSPGenericPayloadImpl f3 = (DSPGenericPayloadImpl) client.publishWithReturn("/DATA/POSITION", position("F3", 30));
		assertEquals(Arrays.asList("F1", EventType.NEW), events.take());

		assertEquals(new TreeSet<String>(Arrays.asList("F2", "F3")), urns(client.executeQuery("select * from /DATA/POSITION where Qty >= 20")));
		DSPQueryResult rows = client.executeQuery("select URN, Qty from /DATA/POSITION where Qty < 20");
		assertEquals(Arrays.asList("URN", "Qty"), rows.getMetaData());
		assertArrayEquals(new Object[] { "F1", 10 }, (Object[]) rows.iterator().next());
		assertEquals(3, client.executeQuery("select count(*) from /DATA/POSITION").iterator().next());
		assertEquals(new TreeSet<String>(Arrays.asList("F3")),
				urns(client.executeQuery("select * from /DATA/POSITION where RDSI in set (" + f3.getDSPI() + "L)")));
		client.unsubscribe("/DATA/POSITION", "positions");
		client.close();
	}

	@Test(timeout = 60000)
	public void emsClientSendsToItsSubscriberThroughTheDefaultOrTheGivenTransformer() throws Exception {
		Properties p = new Properties();
		p.put("default.transformer.instance", new Text(""));
		DSPClient ems = DSPClientFactory.createClient("DSP_TEST_EMS", p);
		BlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
		ems.subscribe("DSP_TEST_NOTES", "notes", null, false, listener(notes));
		ems.publish("DSP_TEST_NOTES", "a");
		ems.publish("DSP_TEST_NOTES", "b", new Text("re: "));
		assertEquals(Arrays.asList("a", EventType.UNDEFINED), notes.take());
		assertEquals(Arrays.asList("re: b", EventType.UNDEFINED), notes.take());
		ems.close();
	}

	@Test(timeout = 120000)
	public void clientIsSharedUntilItsLastClose() throws Exception {
		DSPClient first = gemfire();
		assertSame(first, gemfire());
		first.subscribe("/DATA/POSITION", "counted", "", false, listener(new LinkedBlockingQueue<Object>()));
		first.close();
		first.executeQuery("select count(*) from /DATA/POSITION");
		first.close();
		DSPClient next = gemfire();
		assertNotSame(first, next);
		next.close();
	}
}
