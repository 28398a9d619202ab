/*
 * Checks that the first-generation parser keeps a doubled quote in the where condition and does
 * not treat a method call on the left as virtual.
 */
package com.renvetro.dsp.client.gemfire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The first-generation OQL model. */
public class OQLParserTest {

	@Test
	public void quoteInStringIsDoubled() throws Exception {
		assertEquals("Book = 'it''s'", OQLParser.parseOQL("select * from /DATA/TRADE where Book = 'it''s'").getWhereCondition());
	}

	@Test
	public void methodCallOnTheLeftIsNotVirtual() throws Exception {
		assertFalse(OQLParser.parseOQL("select * from /DATA/TRADE where Book.length() > 3").isVirtualQuery());
	}
}
