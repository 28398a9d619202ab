/*
 * Checks the real time selector that OQLParser builds from a WHERE clause. The expected strings
 * list the conditions in reverse order, drop the spaces around operators, keep the top-level
 * and/or, and double quotes inside strings. An in set nested inside a junction must raise an error
 * rather than vanish.
 */
package com.renvetro.dsp.client.gemfire.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.gemfire.ClientUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/** The real time selector built from an OQL WHERE clause. */
public class OQLParserTest {

	/** The key class of the model mapped to /DATA/TRADE below. */
	public static class TradeKey {
		public String getBook() { return null; }
		public long getQty() { return 0; }
	}

	@BeforeClass
	public static void mapRegion() {
		// Registers a model class name for /DATA/TRADE before any selector is parsed.
		ClientUtil.getInstance().getRegionModelMapping().setProperty("/DATA/TRADE", OQLParserTest.class.getName() + "$Trade");
	}

	private static String selector(String where) throws Exception {
		// Each test supplies only the WHERE clause.
		return OQLParser.getInstance().parseSelector("select * from /DATA/TRADE where " + where);
	}

	@Test
	public void topLevelJunctionKeepsItsOperator() throws Exception {
		assertEquals("Qty>5 and Book='B1'", selector("Book = 'B1' and Qty > 5"));
		assertEquals("Qty>5 or Book='B1'", selector("Book = 'B1' or Qty > 5"));
	}

	@Test
	public void quoteInStringIsDoubled() throws Exception {
		assertEquals("Book='it''s'", selector("Book = 'it''s'"));
	}

	@Test
	public void inInsideNestedJunctionIsNotDropped() throws Exception {
		try {
			// The selector is passed to fail, so an unexpected success shows the string produced.
			fail(selector("Qty > 5 and (Book = 'B1' or Book in set('B2'))"));
		} catch (UnsupportedOperationException expected) {
		}
	}
}
