/*
 * Drives two first-generation DSPClient instances that share one listener and one latch. The
 * GemFire client publishes, queries and deletes positions, then runs a caller-supplied
 * BatchJobService, installed through BatchJobServiceAware.setJob before jobStart and jobEnd. The
 * EMS client publishes text notes through its transformer. main waits a bounded time for the
 * expected messages before unsubscribing and closing both clients.
 */
import com.renvetro.dsp.client.core.DSPClient;
import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.DSPTransformer;
import com.renvetro.dsp.client.core.DSPTransportRetriever;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.job.BatchJobService;
import com.renvetro.dsp.job.BatchJobServiceAware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * The first-generation clients in one short run against a started server, both from
 * DSPClientFactory.createClient: the GemFire client (alias DSP_GF_POSITION) subscribes to
 * /DATA/POSITION, publishes three positions, publishes a fourth with return, queries them (piecewise,
 * projection, count, by RDSI, by attribute), deletes one and publishes two in a batch job; the EMS
 * client (alias DSP_EMS) sends notes to a topic it subscribes to.
 */
public class DSPFirstGenerationExample {

	/** The EMS client's transformer (default.transformer.class): a note is the text of a TextMessage. */
	public static class NoteTransformer implements DSPTransformer {
		/**
		 * The no-argument constructor gives an empty prefix, so notes go out exactly as given.
		 */
		private final String prefix;
		/**
		 * Set through setTransportObject; toMsg dereferences it, so using the transformer before
		 * that call ends in a NullPointerException wrapped in DSPException.
		 */
		private DSPTransportRetriever retriever;

		public NoteTransformer() {
			this("");
		}

		public NoteTransformer(String prefix) {
			this.prefix = prefix;
		}

		public Object toMsg(Object note) throws DSPException {
			try {
				// The transport object is cast to a JMS Session and used only to create the
				// TextMessage; any failure, including a wrong cast, is rethrown as DSPException.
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

	static DSPGenericPayloadImpl position(String urn, String book, int qty) {
		DSPGenericPayloadImpl p = new DSPGenericPayloadImpl();
		p.setModelID((short) 101);
		p.setURN(urn);
		// Map.of returns an immutable map, so its entries go into a new HashMap before being set
		// as metadata. Qty is stored as an Integer and Price as a Double, for example 150.0 for a
		// qty of 100.
		p.setMetaData(new HashMap<String, Serializable>(Map.of("Book", book, "Qty", qty, "Price", 1.5 * qty)));
		return p;
	}

	public static void main(String[] args) throws Exception {
		// 4 positions published, 1 deleted, 2 published again; 3 notes
		final CountDownLatch received = new CountDownLatch(10);
		DSPMessageListener listener = new DSPMessageListener() {
			public void onRawMessage(Object msg) {
			}

			public void onMessage(Object msg, EventType type) {
				System.out.println("received " + type + ": " + (msg instanceof DSPGenericPayloadImpl
						? ((DSPGenericPayloadImpl) msg).getURN() + " " + ((DSPGenericPayloadImpl) msg).getMetaData() : msg));
				received.countDown();
			}

			public void onException(Exception exception) {
				System.out.println("subscriber failed: " + exception);
			}
		};
		DSPClient gemfire = DSPClientFactory.createClient("DSP_GF_POSITION");
		DSPClient ems = DSPClientFactory.createClient("DSP_EMS");
		gemfire.subscribe("/DATA/POSITION", "positions", "", false, listener);
		ems.subscribe("DSP_EMS_NOTES", "notes", null, false, listener);

		List<DSPGenericPayloadImpl> positions = new ArrayList<DSPGenericPayloadImpl>();
		for (int i = 1; i <= 3; i++) {
			// For i = 1 to 3 this gives P1 BOOK1/100, P2 BOOK0/200 and P3 BOOK1/300. With P4 at
			// BOOK0/400, Qty >= 200 returns P2, P3 and P4. Book = 'BOOK1' or Qty > 300 returns P1,
			// P3 and P4.
			positions.add(position("P" + i, "BOOK" + (i % 2), 100 * i));
		}
		gemfire.publish("/DATA/POSITION", positions);
		// publishWithReturn hands back the stored position, whose DSPI is used as the RDSI value
		// in a later query.
		DSPGenericPayloadImpl p4 = (DSPGenericPayloadImpl) gemfire.publishWithReturn("/DATA/POSITION", position("P4", "BOOK0", 400));
		System.out.println("published P1-P3; P4 returned with RDSI " + p4.getDSPI());

		System.out.println("select * from /DATA/POSITION where Qty >= 200:");
		for (Object row : gemfire.executeQuery("select * from /DATA/POSITION where Qty >= 200")) {
			System.out.println("  " + ((DSPGenericPayloadImpl) row).getURN() + " " + ((DSPGenericPayloadImpl) row).getMetaData());
		}
		for (Object row : gemfire.executeQuery("select URN, Book, Qty from /DATA/POSITION where Book = 'BOOK1' or Qty > 300")) {
			System.out.println("  projection row: " + Arrays.toString((Object[]) row));
		}
		System.out.println("count(*): " + gemfire.executeQuery("select count(*) from /DATA/POSITION").iterator().next());
		for (Object row : gemfire.executeQuery("select * from /DATA/POSITION where RDSI in set (" + p4.getDSPI() + "L)")) {
			System.out.println("by RDSI " + p4.getDSPI() + ": " + ((DSPGenericPayloadImpl) row).getURN());
		}
		System.out.println("by attribute Book = 'BOOK1': " + gemfire.getByAttribute("/DATA/POSITION", "Book", "'BOOK1'").size() + " rows");
		gemfire.destroy("/DATA/POSITION", positions.get(1));
		System.out.println("count(*) after destroy of P2: " + gemfire.executeQuery("select count(*) from /DATA/POSITION").iterator().next());

		// a batch job of the caller's: notified once, then told how many were published
		final BatchJobService.JobHolder holder = new BatchJobService.JobHolder();
		// A one-element array lets the anonymous BatchJobService add to a count that main reads
		// after jobEnd.
		final int[] count = new int[1];
		((BatchJobServiceAware) gemfire).setJob(new BatchJobService() {
			public JobHolder getJobHolder() {
				return holder;
			}

			public void notify(Object source, Map<String, Object> params) {
				holder.startedMessageSent = true;
				System.out.println("batch job 1 started on " + params.get("key"));
			}

			public Object getJobId() {
				return 1L;
			}

			public void increaseCount(int n) {
				count[0] += n;
			}

			public void setFailure() {
				System.out.println("batch job 1 failed");
			}
		});
		((BatchJobServiceAware) gemfire).jobStart();
		// The sublist is copied into a new ArrayList, so publish receives a standalone list of P1
		// and P2 rather than a view of positions.
		gemfire.publish("/DATA/POSITION", new ArrayList<DSPGenericPayloadImpl>(positions.subList(0, 2)));
		((BatchJobServiceAware) gemfire).jobEnd();
		System.out.println("batch job 1 ended: published " + count[0]);

		// The first two notes use the client's configured transformer, the second adding a header
		// map. The third passes its own NoteTransformer, whose prefix is put before the text.
		ems.publish("DSP_EMS_NOTES", "positions published");
		ems.publish("DSP_EMS_NOTES", "with a header", Map.of("Source", "example"));
		ems.publish("DSP_EMS_NOTES", "with its own transformer", new NoteTransformer("urgent: "));

		received.await(10, TimeUnit.SECONDS);
		gemfire.unsubscribe("/DATA/POSITION", "positions");
		ems.unsubscribe("DSP_EMS_NOTES", "notes");
		gemfire.close();
		ems.close();
	}
}
