/*
 * Estimates a LinkedList's footprint with a fixed formula on its element count. It separately adds
 * the sizes of its non-null elements by sizing each one through MemoryUtil, sharing the
 * definitions and objects set with that call.
 */
package com.renvetro.dsp.common.sizeof.definition.quick;

import com.renvetro.dsp.common.sizeof.ClassDefinition;
import com.renvetro.dsp.common.sizeof.ClassDefinitionMap;
import com.renvetro.dsp.common.sizeof.MemoryUtil;

import java.util.LinkedList;
import java.util.Set;

/**
 * ClassDefinition for LinkedList objects. Calculates the size using quick formula.
 * 
 */
public class LinkedListQuickDefinition extends ClassDefinition<LinkedList> {
	

	/** {@inheritDoc} */
	@Override
	public long sizeOf(LinkedList obj) {
		// The estimate is 44 bytes plus 24 per element, so a three-element list gives 44 + 72 =
		// 116 bytes; element contents are not counted here.
		return 44L + 24L * obj.size();
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasElements(LinkedList obj) {
		return !obj.isEmpty();
	}

	/** {@inheritDoc} */
	@Override
	public long sizeOfElements(LinkedList obj, ClassDefinitionMap definitions, Set<Object> objects, long size) 
			throws IllegalAccessException {
		for (Object element : obj) {
			if (element != null) {
				size += MemoryUtil.sizeOf(element, definitions, objects);
			}
		}
		return size;
	}
}
