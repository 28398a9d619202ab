/*
 * Each test gets a fresh instance, so `sent` starts empty every time, while the model controller
 * is set up once for the whole class. Clients are built from the real DSP_TEST config, and only
 * their command center is swapped afterwards. Tests then drive the public query and publish
 * methods. They check what reaches the caller, which is the exception, its cause or the returned
 * row, and the exact requests recorded in `sent`.
 */
package com.renvetro.dsp.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.command.CommandExecutor;
import com.renvetro.dsp.common.DSPErrorCodes;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.model.internal.DSPSerializedMap;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.DSPBaseRequest;
import com.renvetro.dsp.common.request.DSPRequestType;
import com.gemstone.gemfire.cache.client.NoAvailableServersException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients of alias DSP_TEST (test topology, one proxy host) with a command executor in place of the server: it
 * answers model definitions itself and every other request as the test's answer says, and records what was sent.
 */
public class DSPClientRequestTest {

	/**
	 * A lambda for java.util.function types cannot throw the checked DSPException, hence this own
	 * single-method interface.
	 */
	interface Answer {
		Object answer(DSPBaseRequest req) throws DSPException;
	}

	/**
	 * The failure code sits on the cause, not the outer exception, so the clients must look one
	 * level down to recognise a model-version mismatch and retry.
	 */
	private static final Answer VERSION_NOT_IN_SYNC = req -> {
		throw new DSPException(req.getRequestType() + " on server FAIL",
				new DSPException("model version", DSPErrorCodes.ERR_DATA_MODEL_VERSION_NOT_IN_SYNC));
	};

	/** Type and command region of each request sent, model definitions left out. */
	private final List<String> sent = new ArrayList<String>();

	@BeforeClass
	public static void models() throws Exception {
		// Loads the model definitions once before any client is built; the argument is passed as
		// null here.
		ModelDefController.getInstance(null);
	}

	/**
	 * init and destroy do nothing, so building or closing a client never touches a real server.
	 */
	private DSPClientCommandCenter center(DSPClientConfig config, final Answer answer) {
		return new DSPClientCommandCenter(new CommandExecutor() {
			public void init() {
			}

			public void destroy() {
			}

			public Object execute(DSPBaseRequest req) throws DSPException {
				// Model-definition requests return before recording, so the counts in `sent` see
				// only the requests the test itself triggers.
				if (req.getRequestType() == DSPRequestType.MODELDEF) {
					return new ModelDefinitions();
				}
				// Recorded as type, space, region, for example "PUBLISH /COMMAND/SERVER1/PROXY1".
				sent.add(req.getRequestType() + " " + req.getCommandRegion());
				return answer.answer(req);
			}
		}, config.getCommonConfig());
	}

	private DSPQueryClientImpl queryClient(Answer answer) throws Exception {
		DSPQueryClientImpl client = new DSPQueryClientImpl(DSPClientConfigProvider.createDSPClientConfig("queryer", "DSP_TEST", null));
		// Overwrites the center the constructor made; this works because the test shares the
		// client's package.
		client.clientCmdCenter = center(client.getConfig(), answer);
		return client;
	}

	private DSPPublishClientImpl publishClient(Answer answer) throws Exception {
		DSPPublishClientImpl client = new DSPPublishClientImpl(DSPClientConfigProvider.createDSPClientConfig("publisher", "DSP_TEST", null));
		client.clientCmdCenter = center(client.getConfig(), answer);
		return client;
	}

	private static DSPGenericPayloadImpl trade(String urn) {
		DSPGenericPayloadImpl m = new DSPGenericPayloadImpl();
		m.setModelID((short) 101);
		m.setURN(urn);
		return m;
	}

	private int count(String type) {
		int n = 0;
		for (String s : sent) {
			// The trailing space makes the match cover the whole type name, not just a prefix of a
			// longer one.
			n += s.startsWith(type + " ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void versionNotInSyncIsRetriedOnceWithoutAppInfo() throws Exception {
		DSPQueryClientImpl query = queryClient(VERSION_NOT_IN_SYNC);
		DSPPublishClientImpl publish = publishClient(VERSION_NOT_IN_SYNC);
		try {
			query.executeQuery("select * from /DATA/TRADE");
			fail();
		} catch (DSPException expected) {
		}
		try {
			query.getByKeys("/DATA/TRADE", Arrays.asList("T1"));
			fail();
		} catch (DSPException expected) {
		}
		try {
			publish.publish(trade("T1"));
			fail();
		} catch (DSPException expected) {
		}
		// Two of each means the first attempt plus exactly one retry, then the failure is thrown.
		// Printing `sent` shows the full sequence when a count is off.
		assertEquals(sent.toString(), 2, count("SYNCQUERY"));
		assertEquals(sent.toString(), 2, count("KEYLIST"));
		assertEquals(sent.toString(), 2, count("PUBLISH"));
		query.close();
		publish.close();
	}

	@Test
	public void serializedMapsInArrayRowsAreDeserialized() throws Exception {
		Map<String, Serializable> book = new HashMap<String, Serializable>(Collections.singletonMap("Book", "B1"));
		// One stored row whose second column is still serialized; the client must hand back a map
		// equal to `book`.
		final Object[] stored = { "T1", new DSPSerializedMap(book) };
		DSPQueryClientImpl query = queryClient(req -> new DSPResultSetImpl<Serializable>(
				new ArrayList<Serializable>(Collections.singletonList(stored))));
		Object[] row = (Object[]) query.executeQuery("select URN, VarMetaData from /DATA/TRADE", null).next();
		assertEquals(book, row[1]);
		query.close();
	}

	@Test
	public void lostServerOnABatchJobsFirstPublishFailsCleanly() throws Exception {
		// Job ID 7 sends the publish down the batch-job path. The lost server must surface with
		// its NoAvailableServersException cause intact.
		DSPPublishClientImpl publish = publishClient(req -> {
			throw new DSPException("Can not connect to server!", new NoAvailableServersException("down"));
		});
		DSPGenericPayloadImpl t = trade("J1");
		t.setJobID(7);
		try {
			publish.publish(t);
			fail();
		} catch (DSPException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NoAvailableServersException);
		}
		publish.close();
	}

	@Test
	public void loadBalancedPublishAfterThePinExpiredGoesToTheGroupsInstance() throws Exception {
		DSPPublishClientImpl publish = publishClient(req -> new ArrayList<Object>());
		Map<String, Serializable> lb = Collections.singletonMap("dsp.platform.publishWithLoadBalance", "true");
		publish.publish(trade("L1"), lb);
		// Reaches into the private region cache and moves every entry's cacheTime back 61 seconds,
		// so the second publish finds its pin expired.
		Field cache = DSPClientCommandCenter.class.getDeclaredField("regionCache");
		cache.setAccessible(true);
		for (Object entry : ((Map<?, ?>) cache.get(publish.clientCmdCenter)).values()) {
			Field time = entry.getClass().getDeclaredField("cacheTime");
			time.setAccessible(true);
			time.setLong(entry, time.getLong(entry) - 61 * 1000);
		}
		publish.publish(trade("L2"), lb);
		// With one proxy host in the topology, re-resolving after expiry must still land on the
		// same instance.
		assertEquals(Arrays.asList("PUBLISH /COMMAND/SERVER1/PROXY1", "PUBLISH /COMMAND/SERVER1/PROXY1"), sent);
		publish.close();
	}
}
