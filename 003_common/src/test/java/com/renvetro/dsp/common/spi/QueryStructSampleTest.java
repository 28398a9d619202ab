/*
 * Exercises QueryStructSample. One test captures what toBuildCustomizedExpr prints for an AND of a
 * >= comparison and an IS NULL check. The other renders the sample's query with a field-name
 * mapper and looks for the mapped LIKE term.
 */
package com.renvetro.dsp.common.spi;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/** The WHERE clause the sample prints for conditions built with the operator constants. */
public class QueryStructSampleTest {

	@Test
	public void customizedWhereRendersTheOperatorAndIsNull() {
		QueryStruct struct = new QueryStruct();
		struct.setFrom("/a/b/c");
		struct.setExpression(new JunctionExpression(Expression.OP_AND,
				Arrays.<Expression>asList(new SimpleExpression("C_QTY", Expression.OP_GE, 7), new NullExpression("C_NOTE"))));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing sample cannot
		// leave later tests writing into the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			QueryStructSample.toBuildCustomizedExpr(struct);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("Where: (C_QTY >= 7 AND C_NOTE IS NULL)\n"));
	}

	@Test
	public void theSampleMapsTheLikeColumnLikeTheOthers() {
		String sql = QueryStructSample.buildQueryStruct().toStringExpression(null, field -> "FLD_" + field);
		assertTrue(sql, sql.contains("(FLD_f3 LIKE '%IBM')"));
	}
}
