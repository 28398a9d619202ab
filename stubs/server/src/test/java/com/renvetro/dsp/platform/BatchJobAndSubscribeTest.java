// Tests of the stand-in for the platform's server side: batch job and subscribe through the client library.
package com.renvetro.dsp.platform;

import static com.renvetro.dsp.platform.QueryAndPublishTest.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPSubscribeClient;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.common.batch.BatchJob;
import com.renvetro.dsp.common.batch.BatchJobManager;
import com.renvetro.dsp.common.batch.BatchJobStatus;
import com.renvetro.dsp.common.model.DSPDataModel;

import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFIMessengerFactory;
import zallarex.messaging.GFIPublisher;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Batch publish job and subscribe through DSPClientFactory against one server instance. */
public class BatchJobAndSubscribeTest {

	private static StandIn server;
	private static DSPPublishClient trades;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn(1);
		System.setProperty("jms.url", server.jmsUrl);
		trades = DSPClientFactory.createPublishClient("DSP_TEST_TRADE", server.clientProperties());
	}

	@AfterClass
	public static void stop() throws Exception {
		if (trades != null) {
			trades.close(true);
		}
		server.stop();
	}

	/** Puts each model received as [URN, event type], and each failure, in the queue. */
	private static DSPMessageListener listener(final BlockingQueue<Object> received) {
		return new DSPMessageListener() {
			public void onRawMessage(Object msg) {
			}

			public void onMessage(Object msg, EventType type) {
				received.add(Arrays.asList(((DSPDataModel) msg).getURN(), type));
			}

			public void onException(Exception exception) {
				received.add(exception);
			}
		};
	}

	@Test
	public void batchJobEndsWithTheCountTheServerMade() throws Exception {
		BatchJob job = BatchJobManager.createBatchJob(trades);
		job.begin();
		trades.publish(Arrays.asList(model("B1", "BB", 1), model("B2", "BB", 2)));
		trades.publish(model("B3", "BB", 3));
		job.end();

		// SUCCESS: the server found the 3 published entries tagged with the job's id in /DATA/TRADE
		assertEquals(BatchJobStatus.JOB_SUCCESS, job.getJobStatus().getJobProgress());
		assertEquals(3, job.getJobStatus().getTotalCount());
		assertTrue(job.getJobStatus().getJobId() > 0);
	}

	@Test(timeout = 60000)
	public void publishReachesTheListenerWithItsEventTypeUntilUnsubscribe() throws Exception {
		BlockingQueue<Object> first = new LinkedBlockingQueue<Object>();
		BlockingQueue<Object> second = new LinkedBlockingQueue<Object>();
		DSPSubscribeClient one = DSPClientFactory.createSubscribeClient("DSP_TEST_TRADE_EVENTS", listener(first), null, null);
		DSPSubscribeClient two = DSPClientFactory.createSubscribeClient("DSP_TEST_TRADE_EVENTS", listener(second), null, null);

		trades.publish(model("S1", "SB", 1));
		assertEquals(Arrays.asList("S1", EventType.NEW), first.take());
		one.unsubscribe();
		trades.publish(model("S1", "SB", 2));
		assertEquals(Arrays.asList("S1", EventType.NEW), second.take());
		assertEquals(Arrays.asList("S1", EventType.UPDATE), second.take());
		assertNull(first.poll(1, TimeUnit.SECONDS));
		one.close();
		two.close();
	}

	@Test(timeout = 60000)
	public void messageThatIsNotBytesReachesTheListenerAsAFailure() throws Exception {
		BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		DSPSubscribeClient subscriber = DSPClientFactory.createSubscribeClient("DSP_TEST_TRADE_EVENTS", listener(received), null, null);
		GFIPublisher publisher = GFIMessengerFactory.createPublisher("DSP_TEST_TRADE_EVENTS");
		publisher.publish("not a list of models");

		Object failure = received.take();
		assertTrue(String.valueOf(failure), failure instanceof GFIMessengerException);
		publisher.close();
		subscriber.close();
	}
}
