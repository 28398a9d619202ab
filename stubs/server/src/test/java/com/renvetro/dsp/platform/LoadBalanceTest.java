// Tests of the stand-in for the platform's server side: publish load balance over two instances.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPQueryClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** A load-balanced publish sends each model to the instance its key hashes to. */
public class LoadBalanceTest {

	@Test
	public void eachInstanceGetsTheModelsOfItsKeys() throws Exception {
		StandIn server = new StandIn(2);
		try {
			Properties props = server.clientProperties();
			props.setProperty("dsp.platform.publishWithLoadBalance", "true");
			DSPPublishClient trades = DSPClientFactory.createPublishClient("DSP_TEST_TRADE", props);
			DSPQueryClient query = DSPClientFactory.createQueryClient("DSP_TEST_QUERY", server.clientProperties());

			List<Object> models = new ArrayList<Object>();
			int onFirst = 0;
			for (int i = 0; i < 20; i++) {
				models.add(QueryAndPublishTest.model("LB" + i, "LB", i));
				onFirst += Math.abs(("LB" + i).hashCode()) % 2 == 0 ? 1 : 0;
			}
			assertEquals(20, ((List<?>) trades.publish(models)).size());

			// queries reach instance 1 only; the instances keep their data apart
			assertEquals(onFirst, query.executeQuery("select count(*) from /DATA/TRADE").next());
			query.close();
			trades.close(true);
		} finally {
			server.stop();
		}
	}
}
