/*
 * Sizes Object arrays: the shell uses the int-array formula, so each slot counts as a 4-byte
 * reference. Every non-null element is added through MemoryUtil with the shared map and visited
 * set.
 */
package com.renvetro.dsp.common.sizeof.definition;

import com.renvetro.dsp.common.sizeof.ClassDefinition;
import com.renvetro.dsp.common.sizeof.ClassDefinitionMap;
import com.renvetro.dsp.common.sizeof.MemoryUtil;

import java.io.PrintStream;
import java.util.Set;

public final class ObjectArrayDefinition extends ClassDefinition<Object[]> {

    @Override
    public long sizeOf(final Object[] instanceRef) {
        return ClassDefinition.sizeOfIntArray(instanceRef.length);
    }

    @Override
    public final boolean hasElements(final Object[] instanceRef) {
        // An empty array has nothing to follow, so MemoryUtil skips sizeOfElements.
        return instanceRef.length > 0;
    }

    @Override
    public long sizeOfElements(final Object[] instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, long size) throws IllegalAccessException {
        for (final Object element : instanceRef) {
            if (element != null) {
                // An element already seen elsewhere in the graph returns 0, so an array holding
                // one object twice counts it once.
                size += MemoryUtil.sizeOf(element, alreadyDefinedMap, alreadyVisitedSet);
            }
        }
        return size;
    }

    @Override
    public long sizeOfDebug(final Object[] instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, final PrintStream out) throws IllegalAccessException {
        long size = ClassDefinition.sizeOfIntArray(instanceRef.length);
        out.println("new Object[" + instanceRef.length + "] " + size + " bytes");
        // Prints the shell first, then each non-null slot's size after that slot's own nested
        // lines.
        for (int i = 0; i < instanceRef.length; ++i) {
            final Object field = instanceRef[i];
            if (field != null) {
                final long memorySize = MemoryUtil.sizeOfDebug(field, alreadyDefinedMap, alreadyVisitedSet, out);
                out.println("Object[" + i + "] " + memorySize + " bytes");
                size += memorySize;
            }
        }
        return size;
    }
}
