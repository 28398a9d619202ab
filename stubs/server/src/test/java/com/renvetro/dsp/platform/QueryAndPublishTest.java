// Tests of the stand-in for the platform's server side: query and publish through the client library.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Query and publish through DSPClientFactory against one server instance. */
public class QueryAndPublishTest {

	private static StandIn server;
	private static DSPQueryClient query;
	private static DSPPublishClient trades;
	private static DSPPublishClient positions;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn(1);
		query = DSPClientFactory.createQueryClient("DSP_TEST_QUERY", server.clientProperties());
		trades = DSPClientFactory.createPublishClient("DSP_TEST_TRADE", server.clientProperties());
		positions = DSPClientFactory.createPublishClient("DSP_TEST_POSITION", server.clientProperties());
	}

	@AfterClass
	public static void stop() throws Exception {
		if (query != null) {
			query.close();
			trades.close();
			positions.close(true);
		}
		server.stop();
	}

	static DSPGenericDataImpl model(String urn, String book, int qty) {
		DSPGenericDataImpl m = new DSPGenericDataImpl();
		m.setURN(urn);
		m.addStringMetaData("Book", book);
		m.addIntMetaData("Qty", qty);
		m.addDoubleMetaData("Price", 1.5);
		return m;
	}

	private static List<String> urns(DSPResultSet<?> rows) {
		List<String> urns = new ArrayList<String>();
		while (rows.hasNext()) {
			urns.add(((DSPDataModel) rows.next()).getURN());
		}
		return urns;
	}

	@Test
	public void queryRunsOnEveryMatchedRegionAndSumsCounts() throws Exception {
		trades.publish(Arrays.asList(model("Q1", "QB", 10), model("Q2", "QB", 20), model("Q3", "QX", 30)));
		positions.publish(model("Q4", "QB", 40));

		DSPResultSet<?> rows = query.executeQuery("select * from /DATA/* where Book = 'QB' and Qty != 20");
		assertEquals(new TreeSet<String>(Arrays.asList("Q1", "Q4")), new TreeSet<String>(urns(rows)));
		assertEquals(3, query.executeQuery("select count(*) from /DATA/* where Book = 'QB'").next());
		assertEquals(0, query.executeQuery("select * from /DATA/* where Book = 'NO-SUCH-BOOK'").size());
	}

	@Test(timeout = 60000)
	public void functionQueryCollectsTheRowsOfEveryRegion() throws Exception {
		trades.publish(Arrays.asList(model("F1", "FB", 1), model("F2", "FB", 2)));
		positions.publish(model("F3", "FB", 3));

		Map<String, Serializable> cb = new HashMap<String, Serializable>();
		cb.put("QueryByFunctionService", true);
		DSPResultSet<?> rows = query.executeQuery("select * from /DATA/* where Book = 'FB'", cb);
		assertEquals(new TreeSet<String>(Arrays.asList("F1", "F2", "F3")), new TreeSet<String>(urns(rows)));
	}

	@Test
	public void getByKeysReturnsTheStoredModels() throws Exception {
		trades.publish(model("K1", "KB", 5));

		Collection<DSPDataModel> found = query.getByKeys("/DATA/TRADE", Arrays.asList("K1", "NO-SUCH-KEY"));
		assertEquals(1, found.size());
		DSPGenericDataImpl k1 = (DSPGenericDataImpl) found.iterator().next();
		assertEquals("K1", k1.getURN());
		assertEquals(5, k1.getMetaData().get("Qty"));
	}

	@Test
	public void regionInfoDescribesTheServerRegion() throws Exception {
		Map<String, Serializable> info = query.getRegionInfo("/REF/PRICE", "DataCategory", "ModelDefinition");
		assertEquals("REALTIME", info.get("DataCategory"));
		assertEquals(102, ((ModelDefinitions.ModelDefinition) info.get("ModelDefinition")).getModelId());
		assertEquals(2, info.size());
	}

	@Test
	public void publishThenDeleteByKeysCountsWhatWasThere() throws Exception {
		List<?> stored = (List<?>) trades.publish(Arrays.asList(model("D1", "DB", 1), model("D2", "DB", 2)));
		assertEquals(2, stored.size());

		assertEquals(2, trades.deleteByKeys("D1", "D2", "NO-SUCH-KEY"));
		assertEquals(0, query.getByKeys("/DATA/TRADE", Arrays.asList("D1", "D2")).size());
	}

	@Test
	public void longKeyRegionIsKeyedByTheDspiTheServerAssigns() throws Exception {
		DSPPublishClient prices = DSPClientFactory.createPublishClient("DSP_TEST_PRICE", server.clientProperties());
		DSPGenericDataImpl price = new DSPGenericDataImpl();
		price.setURN("P1");
		price.addStringMetaData("Ticker", "ABC");
		price.addDoubleMetaData("Price", 9.5);
		long dspi = ((DSPDataModel) ((List<?>) prices.publish(price)).get(0)).getDSPI();
		prices.close();

		Collection<DSPDataModel> found = query.getByKeys("/REF/PRICE", Arrays.asList(dspi));
		assertEquals("P1", found.iterator().next().getURN());
	}

	@Test
	public void regionUnknownToTheServerFailsWithItsReason() throws Exception {
		try {
			query.getByKeys("/REF/MISSING", Arrays.asList("X"));
			fail();
		} catch (DSPException e) {
			Throwable t = e;
			while (t.getCause() != null) {
				t = t.getCause();
			}
			assertTrue(t.getMessage(), t.getMessage().contains("No such region: /REF/MISSING"));
		}
	}
}
