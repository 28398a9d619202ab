/*
 * Runs the newer client API against a running server. The subscribe client's listener counts down
 * a latch for each change it receives. Meanwhile the publish and query clients write trades, read
 * them through full rows, a projection, count(*) and key lookup, delete one key and republish two
 * inside a batch job. main waits a bounded time on the latch before unsubscribing and closing all
 * three clients.
 */
import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.client.core.DSPSubscribeClient;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.common.batch.BatchJob;
import com.renvetro.dsp.common.batch.BatchJobManager;
import com.renvetro.dsp.common.batch.BatchJobStatus;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library in one short run against a started server: subscribe to the trades' changes, publish
 * three trades, query them back (rows, count, by keys), read the region's info, delete one, publish
 * two again in a batch job. The listener prints each change the server sends.
 */
public class DSPExample {

	public static void main(String[] args) throws Exception {
		// the changes to come: 3 published, 1 deleted, 2 published in the batch job
		final CountDownLatch changes = new CountDownLatch(6);
		// The listener casts each message to DSPDataModel and DSPGenericDataImpl, so any other
		// payload on this alias would throw ClassCastException inside onMessage.
		DSPSubscribeClient subscriber = DSPClientFactory.createSubscribeClient("DSP_SUBSCRIBE_TRADE", new DSPMessageListener() {
			public void onRawMessage(Object msg) {
			}

			public void onMessage(Object msg, EventType type) {
				System.out.println("received " + type + ": " + ((DSPDataModel) msg).getURN() + " "
						+ ((DSPGenericDataImpl) msg).getMetaData());
				changes.countDown();
			}

			public void onException(Exception exception) {
				System.out.println("subscriber failed: " + exception);
			}
		}, null, null);
		DSPPublishClient publisher = DSPClientFactory.createPublishClient("DSP_PUBLISH_TRADE");
		DSPQueryClient query = DSPClientFactory.createQueryClient("DSP_QUERY");

		List<DSPGenericDataImpl> trades = new ArrayList<DSPGenericDataImpl>();
		for (int i = 1; i <= 3; i++) {
			DSPGenericDataImpl trade = new DSPGenericDataImpl();
			trade.setURN("T" + i);
			// For i = 1 to 3, Book is BOOK1, BOOK0, BOOK1 and Qty is 100, 200, 300. So Qty >= 200
			// matches T2 and T3, and Book = 'BOOK1' and Qty != 200 matches T1 and T3.
			trade.addStringMetaData("Book", "BOOK" + (i % 2));
			trade.addIntMetaData("Qty", 100 * i);
			trade.addDoubleMetaData("Price", 10.5 * i);
			trades.add(trade);
		}
		System.out.println("published: " + ((List<?>) publisher.publish(trades)).size() + " trades");

		DSPResultSet<?> rows = query.executeQuery("select * from /DATA/TRADE where Qty >= 200");
		System.out.println("select * from /DATA/TRADE where Qty >= 200:");
		while (rows.hasNext()) {
			DSPGenericDataImpl row = (DSPGenericDataImpl) rows.next();
			System.out.println("  " + row.getURN() + " " + row.getMetaData());
		}
		rows = query.executeQuery("select URN, Book, Price from /DATA/TRADE where Book = 'BOOK1' and Qty != 200");
		while (rows.hasNext()) {
			// A column list makes each row an Object[] in the listed order, unlike select *, whose
			// rows are cast to DSPGenericDataImpl.
			System.out.println("  projection row: " + Arrays.toString((Object[]) rows.next()));
		}
		// A count(*) query yields a result set whose first row is the count itself.
		System.out.println("count(*): " + query.executeQuery("select count(*) from /DATA/TRADE").next());
		for (DSPDataModel model : query.getByKeys("/DATA/TRADE", Arrays.asList("T1", "T3"))) {
			System.out.println("by key " + model.getURN() + ": " + ((DSPGenericDataImpl) model).getMetaData());
		}
		System.out.println("region info: " + query.getRegionInfo("/DATA/TRADE", "DataCategory", "IsCacheEnable"));
		System.out.println("deleted: " + publisher.deleteByKeys("T2"));
		System.out.println("count(*) after delete: " + query.executeQuery("select count(*) from /DATA/TRADE").next());

		BatchJob job = BatchJobManager.createBatchJob(publisher);
		// The expected count of 2 matches the two trades published between begin and end, so the
		// status can set expected against the published total.
		job.setExpectedCount(2);
		job.begin();
		publisher.publish(trades.subList(0, 2));
		job.end();
		BatchJobStatus status = job.getJobStatus();
		System.out.println("batch job " + status.getJobId() + " ended " + status.getJobProgress() + ": expected "
				+ status.getExpectedCount() + ", published " + status.getTotalCount());

		// await returns after ten seconds even if fewer than six changes arrived, so the clients
		// are closed either way.
		changes.await(10, TimeUnit.SECONDS);
		subscriber.unsubscribe();
		subscriber.close();
		query.close();
		publisher.close(true);
	}
}
