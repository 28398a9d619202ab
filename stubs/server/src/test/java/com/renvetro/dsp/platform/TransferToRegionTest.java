// Tests of the stand-in for the platform's server side: a transfer file published to a region.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.client.transfer.destination.RegionDestinationTask;
import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.query.DSPResultSet;
import com.renvetro.dsp.common.transfer.TransferData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * TransferData with RegionDestinationTask, in its own JVM, publishes the records of a transfer
 * file to /REF/PRICE of the stand-in; a query then finds them. The input, target/transfer/prices.dat
 * (5 prices, URN and Ticker T1 to T5, Price 1.5 to 7.5), is left in place for the README's run.
 */
public class TransferToRegionTest {

	@Test(timeout = 120000)
	public void recordsPublishedToARegionAreFoundByAQuery() throws Exception {
		File records = new File("target/transfer/prices.dat");
		records.getParentFile().mkdirs();
		try (FileOutputStream file = new FileOutputStream(records)) {
			new DataOutputStream(file).writeInt(5);
			DataOutputStream out = new DataOutputStream(new GZIPOutputStream(file));
			for (int i = 1; i <= 5; i++) {
				DSPGenericPayloadImpl price = new DSPGenericPayloadImpl();
				price.setModelID((short) 102);
				price.setDSPI(i);
				price.setURN("T" + i);
				Map<String, Serializable> meta = new HashMap<String, Serializable>();
				meta.put("Ticker", "T" + i);
				meta.put("Price", i * 1.5);
				price.setMetaData(meta);
				price.toData(out);
			}
			out.close();
		}

		StandIn server = new StandIn(1);
		try {
			File log = new File(server.dir, "transfer.log");
			// the alias DSP_TEST_TRANSFER names topology.xml, found in the stand-in's folder
			ProcessBuilder transfer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", server.dir + File.pathSeparator + System.getProperty("java.class.path"), TransferData.class.getName(),
					"source.filePath=" + records, "source.regionPath=/REF/PRICE", "destination.regionPath=/REF/PRICE",
					"destination.destClass=" + RegionDestinationTask.class.getName(), "destination.loadPubKey=DSP_TEST_TRANSFER")
					.redirectErrorStream(true).redirectOutput(log);
			transfer.environment().put("APP_INSTALL_DIR", server.dir.getPath());
			assertEquals(0, transfer.start().waitFor());
			String output = new String(Files.readAllBytes(log.toPath()));
			assertTrue(output, output.contains("read from source: 5, saved to destination: 5"));

			DSPQueryClient query = DSPClientFactory.createQueryClient("DSP_TEST_QUERY", server.clientProperties());
			DSPResultSet<?> rows = query.executeQuery("select * from /REF/PRICE where Price > 3");
			Map<String, Object> prices = new TreeMap<String, Object>();
			while (rows.hasNext()) {
				DSPGenericDataImpl row = (DSPGenericDataImpl) rows.next();
				prices.put(row.getURN() + "/" + row.getDSPI(), row.getMetaData().get("Price"));
			}
			query.close();
			assertEquals("{T3/3=4.5, T4/4=6.0, T5/5=7.5}", prices.toString());
			assertEquals(Arrays.asList("1", "2", "3", "4", "5"), Files.readAllLines(
					new File(server.dir, "dsp_support/fileExport/REF_PRICE_SUCCESSRegionDestination").toPath()));
		} finally {
			server.stop();
		}
	}
}
