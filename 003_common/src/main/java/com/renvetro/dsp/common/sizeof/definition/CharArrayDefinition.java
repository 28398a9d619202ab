/*
 * Sizes char arrays with the short-array formula, since a char also takes 2 bytes. A 3-char array
 * leaves 1 after the two free slots, so it costs 16 + 8 = 24. The debug form also prints the
 * length and size.
 */
package com.renvetro.dsp.common.sizeof.definition;

import com.renvetro.dsp.common.sizeof.ClassDefinition;
import com.renvetro.dsp.common.sizeof.ClassDefinitionMap;

import java.io.PrintStream;
import java.util.Set;

public final class CharArrayDefinition extends ClassDefinition<char[]> {

    @Override
    public long sizeOf(final char[] instanceRef) {
        return ClassDefinition.sizeOfShortArray(instanceRef.length);
    }

    @Override
    public long sizeOfDebug(final char[] instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, final PrintStream out) throws IllegalAccessException {
        final long size = ClassDefinition.sizeOfShortArray(instanceRef.length);
        out.println("new char[" + instanceRef.length + "] " + size + " bytes");
        return size;
    }
}
