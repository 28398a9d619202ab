/*
 * Sizes a short[] from its length alone through the inherited sizeOfShortArray; the debug variant
 * computes the same figure and also prints the array length and byte count to the given stream.
 */
package com.renvetro.dsp.common.sizeof.definition;

import com.renvetro.dsp.common.sizeof.ClassDefinition;
import com.renvetro.dsp.common.sizeof.ClassDefinitionMap;

import java.io.PrintStream;
import java.util.Set;

/**
 * Quick definition for a primitive short array.
 * 
 */
public final class ShortArrayDefinition extends ClassDefinition<short[]> {

	@Override
	public long sizeOf(short[] obj) {
		return sizeOfShortArray(obj.length);
	}

	@Override
	public long sizeOfDebug(short[] obj, ClassDefinitionMap definitions,
			Set<Object> objects, PrintStream debugger)
			throws IllegalAccessException {
		long size = sizeOfShortArray(obj.length);
		debugger.println("new short[" + obj.length + "] " + size + " bytes");
		return size;
	}
}
