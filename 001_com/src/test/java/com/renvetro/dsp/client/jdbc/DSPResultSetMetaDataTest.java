/*
 * Checks that getColumn returns a one-based position, for example Book at 2, and -1 for a missing
 * name or a null column list.
 */
package com.renvetro.dsp.client.jdbc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DSPResultSetMetaDataTest {

	@Test
	public void columnNotFoundIsMinusOne() {
		assertEquals(2, new DSPResultSetMetaData(Arrays.asList("URN", "Book")).getColumn("Book"));
		assertEquals(-1, new DSPResultSetMetaData(Arrays.asList("URN")).getColumn("Book"));
		assertEquals(-1, new DSPResultSetMetaData(null).getColumn("Book"));
	}
}
