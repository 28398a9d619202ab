/*
 * Checks how DSPOQLSplitter classifies an OQL query and splits it, using a topology read from an
 * inline XML stream. Projections and count(*) are sync queries, and a wildcard projection is
 * rewritten once per matching region. A select * without an RDSI filter is piecewise. An RDSI "in
 * set" filter makes a bulk query whose ids are grouped by region. The class setup must run before
 * the tests, because the splitter relies on that loaded topology.
 */
package com.renvetro.dsp.client.gemfire;

import static org.junit.Assert.assertEquals;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.common.util.DSPIUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The first-generation splitter's three query types. */
public class DSPOQLSplitterTest {

	@BeforeClass
	public static void loadTopology() throws Exception {
		DSPClientCommonConfig.getInstance(new ByteArrayInputStream(("<dsp-client-config location=\"NY\" locations=\"NY\">"
				+ "<cache poolName=\"S1\" cmdRegion=\"/COMMAND/S1\" serverI=\"1\" hosts=\"localhost\" bridgePorts=\"40404\"/>"
				+ "<region path=\"/DATA/TRADE\" queryPool=\"S1\" proxyPool=\"S1\" modelId=\"101\" regionI=\"1\"/>"
				+ "<region path=\"/DATA/POSITION\" queryPool=\"S1\" proxyPool=\"S1\" modelId=\"101\" regionI=\"2\"/>"
				+ "</dsp-client-config>").getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void projectionIsSyncAndRunsOnEachMatchedRegion() throws Exception {
		DSPOQLSplitter splitter = new DSPOQLSplitter("select URN, Qty from /DATA/* where Book = 'B' and Qty > 1");
		assertEquals(DSPOQLSplitter.TYPE_SYNC_QUERY, splitter.type());
		List<String> oqls = splitter.getSplitOQLs();
		// Sorting makes the check independent of the order in which the splitter returns the
		// per-region queries.
		Collections.sort(oqls);
		assertEquals(Arrays.asList("select URN, Qty from /DATA/POSITION where Book = 'B' and Qty > 1",
				"select URN, Qty from /DATA/TRADE where Book = 'B' and Qty > 1"), oqls);
		assertEquals(DSPOQLSplitter.TYPE_SYNC_QUERY, new DSPOQLSplitter("select count(*) from /DATA/TRADE").type());
	}

	@Test
	public void selectAllWithoutRdsiIsPiecewise() throws Exception {
		assertEquals(DSPOQLSplitter.TYPE_PIECEWISE_QUERY, new DSPOQLSplitter("select * from /DATA/TRADE where Qty > 1 or Book = 'B'").type());
	}

	@Test
	public void rdsiInSetIsBulkByTheRegionOfEachRdsi() throws Exception {
		// The last byte, 1 here and 2 below, equals the regionI of TRADE and POSITION in the
		// config, and the expected map pairs each id with that region.
		long trade = DSPIUtil.RDSIUtil.createRDSI(7, (byte) 1, (byte) 1, (byte) 1);
		long position = DSPIUtil.RDSIUtil.createRDSI(8, (byte) 1, (byte) 1, (byte) 2);
		// Each id gets the L suffix of an OQL long literal.
		DSPOQLSplitter splitter = new DSPOQLSplitter("select * from /DATA/* where RDSI in set (" + trade + "L, " + position + "L)");
		assertEquals(DSPOQLSplitter.TYPE_BULK_QUERY, splitter.type());
		Map<String, List<Long>> expected = new HashMap<String, List<Long>>();
		expected.put("/DATA/TRADE", Arrays.asList(trade));
		expected.put("/DATA/POSITION", Arrays.asList(position));
		assertEquals(expected, splitter.getRegionRDSIMap());
	}
}
