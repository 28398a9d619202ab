/*
 * Checks MemoryUtil.sizeOf on strings, lists and arrays. Larger content gives a larger size, an
 * object reached twice is counted once, and a list that contains itself still ends with the same
 * size from sizeOf and sizeOfDebug. The second test sizes a subclass and its superclass in both
 * orders to show the result does not depend on which class was measured first.
 */
package com.renvetro.dsp.common.sizeof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ArrayList's fields are read through --add-opens java.base/java.util (surefire argLine). */
public class MemoryUtilTest {

	@Test
	public void sizeGrowsWithContentAndCountsASharedObjectOnce() throws Exception {
		assertTrue(MemoryUtil.sizeOf("abcdefghijklmnop") > MemoryUtil.sizeOf("abc"));
		List<Object> small = new ArrayList<Object>(Arrays.asList("a"));
		List<Object> big = new ArrayList<Object>(Arrays.asList("a", new long[100]));
		assertTrue(MemoryUtil.sizeOf(big) > MemoryUtil.sizeOf(small));

		String shared = "shared text";
		// The sizes are equal, so the second reference to shared adds nothing beyond its array
		// slot, the same cost as a null slot.
		assertEquals(MemoryUtil.sizeOf(new Object[] { shared, null }), MemoryUtil.sizeOf(new Object[] { shared, shared }));

		big.add(big); // a cycle ends at the list already counted
		assertEquals(MemoryUtil.sizeOf(big), MemoryUtil.sizeOfDebug(big, new PrintStream(OutputStream.nullOutputStream())));
	}

	static class Base {
		int a;
	}

	static class Sub extends Base {
		int b;
	}

	@Test
	public void aSubclassCountsOneHeaderAlsoWhenItsSuperclassWasSizedFirst() throws Exception {
		assertEquals(MemoryUtil.sizeOf(new Object[] { new Sub(), new Base() }),
				MemoryUtil.sizeOf(new Object[] { new Base(), new Sub() }));
	}
}
