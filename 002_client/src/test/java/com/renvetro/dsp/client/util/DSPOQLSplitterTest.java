/*
 * Checks how DSPOQLSplitter breaks one OQL string into a map from region path to a query rewritten
 * for that region. Regions come from dsp-client-topology.xml, loaded once for the class. Splitting
 * happens in the constructor, so bad queries fail there.
 */
package com.renvetro.dsp.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.util.DSPIUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class DSPOQLSplitterTest {

	private static DSPClientCommonConfig config;

	@BeforeClass
	public static void loadTopology() throws Exception {
		config = DSPClientCommonConfig.getInstance("dsp-client-topology.xml");
	}

	@Test
	public void wildcardSplitsPerRegionOfOneModel() throws Exception {
		Map<String, String> oqls = new DSPOQLSplitter("select * from /DATA/* where price > 1 AND qty != 2", config).getSplitOQLs();
		// TreeSets compare the region names ignoring map order.
		assertEquals(new TreeSet<String>(Arrays.asList("/DATA/POSITION", "/DATA/TRADE")), new TreeSet<String>(oqls.keySet()));
		assertEquals("select * from /DATA/TRADE where price > 1 AND qty != 2", oqls.get("/DATA/TRADE"));
	}

	@Test
	public void dspiInSetIsRoutedToTheRegionOfEachId() throws Exception {
		long trade = DSPIUtil.createNewRDSI(7, (byte) 0, (byte) 1, (byte) 1);
		// Two ids built with different arguments; each must end up only in its own region's set.
		long position = DSPIUtil.RDSIUtil.createRDSI(8, (byte) 0, (byte) 1, (byte) 2);
		// The L suffix keeps each id an OQL long literal, and the rewritten sets keep it.
		Map<String, String> oqls = new DSPOQLSplitter("select * from /VIRTUAL/ALL where DSPI in set (" + trade + "L, "
				+ position + "L)", config).getSplitOQLs();
		assertEquals("select * from /DATA/TRADE where DSPI in set (" + trade + "L)", oqls.get("/DATA/TRADE"));
		assertEquals("select * from /DATA/POSITION where DSPI in set (" + position + "L)", oqls.get("/DATA/POSITION"));
	}

	@Test
	public void textAfterTheIdListIsKept() throws Exception {
		long trade = DSPIUtil.createNewRDSI(7, (byte) 0, (byte) 1, (byte) 1);
		Map<String, String> oqls = new DSPOQLSplitter("select * from /VIRTUAL/ALL where DSPI in set (" + trade + "L) limit 5",
				config).getSplitOQLs();
		// Text after the closing parenthesis of the id list is copied onto the rewritten query.
		assertEquals("select * from /DATA/TRADE where DSPI in set (" + trade + "L) limit 5", oqls.get("/DATA/TRADE"));
	}

	@Test
	public void pathOrMethodOnTheLeftIsNotVirtual() throws Exception {
		// An alias-qualified field or a method call on the left is not treated as virtual, so the
		// query passes through unchanged.
		for (String oql : new String[] { "select * from /DATA/TRADE t where t.Book = 'X'",
				"select * from /DATA/TRADE where Book.trim() in set ('X')" }) {
			assertEquals(oql, new DSPOQLSplitter(oql, config).getSplitOQLs().get("/DATA/TRADE"));
		}
	}

	@Test
	public void refusesMixedModelsAndUnknownRegions() throws Exception {
		for (String oql : new String[] { "select * from /* where x = 1", "select * from /NO/SUCH",
				"select * from /VIRTUAL/ALL where x = 1" }) {
			try {
				new DSPOQLSplitter(oql, config);
				fail(oql);
			} catch (DSPException expected) {
			}
		}
	}
}
