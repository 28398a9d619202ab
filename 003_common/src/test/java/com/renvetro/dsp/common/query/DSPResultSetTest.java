/*
 * Checks that DSPResultSetImpl reads exactly its own bytes off a stream, with and without
 * compression. It also checks that DSPFunctionQueryResultSetImpl passes a server-side
 * FunctionExceptionResponse on to its consumer rather than ending as an empty result.
 */
package com.renvetro.dsp.common.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.gemstone.gemfire.DataSerializer;
import com.renvetro.dsp.common.function.FunctionExceptionResponse;

/** The result sets a query answers with, as they are read off a stream or filled by a function. */
public class DSPResultSetTest {

	@Test
	public void aReadResultSetLeavesWhatFollowsItInTheStream() throws Exception {
		// Both encodings run, because compressed data must also stop at its own end.
		for (boolean compress : new boolean[] { false, true }) {
			DSPResultSetImpl<String> sent = new DSPResultSetImpl<String>(new ArrayList<String>(Arrays.asList("T1", "T2")));
			sent.setCompress(compress);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			sent.toData(out);
			// The trailing string shows whether fromData reads past its own data. If it did,
			// readString below would fail or return something else.
			DataSerializer.writeString("next", out);

			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			DSPResultSetImpl<String> received = new DSPResultSetImpl<String>();
			received.fromData(in);
			assertEquals(sent.getPayLoad(), received.getPayLoad());
			assertEquals("next", DataSerializer.readString(in));
		}
	}

	@Test
	public void aServerErrorInPlaceOfTheCountReachesTheConsumer() {
		// The row mapper returns each row unchanged.
		DSPFunctionQueryResultSetImpl result = new DSPFunctionQueryResultSetImpl(row -> (Serializable) row);
		Exception error = new Exception("no such region");
		try {
			// A FunctionExceptionResponse in place of the row count makes addResult throw at once.
			// The error must still be kept for the reader.
			result.addResult(null, new FunctionExceptionResponse(error));
			fail();
		} catch (RuntimeException e) {
			// the function thread sees it too
		}
		try {
			result.hasNext();
			fail("an empty result instead of the server's error");
		} catch (RuntimeException e) {
			// The consumer's exception must wrap the very instance the server sent, not a copy or
			// a new message.
			assertSame(error, e.getCause());
		}
	}
}
