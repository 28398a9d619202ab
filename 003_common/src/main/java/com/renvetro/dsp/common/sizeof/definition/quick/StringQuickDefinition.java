package com.renvetro.dsp.common.sizeof.definition.quick;

import com.renvetro.dsp.common.sizeof.ClassDefinition;

/**
 * ClassDefinition for String objects.
 * 
 */
public final class StringQuickDefinition extends ClassDefinition<String> {

	/** 
	 * Fixed size of the string object plus the size of its character array.
	 */
	@Override
	public long sizeOf(String obj) {
		// For example, a string of length 5 counts as 24 plus the size of a 5-element short array.
		return 24L + sizeOfShortArray(obj.length());
	}


}
