/*
 * Definition for types whose instances count for nothing: sizeOf is 0 and the inherited
 * hasElements is false, so MemoryUtil never follows their references, and ObjectDefinition does
 * not link to it.
 */
package com.renvetro.dsp.common.sizeof.definition;

import com.renvetro.dsp.common.sizeof.ClassDefinition;
import com.renvetro.dsp.common.sizeof.ClassDefinitionMap;

import java.io.PrintStream;
import java.util.Set;

public final class IgnoreDefinition<T> extends ClassDefinition<T> {

    @Override
    public long sizeOf(final T instanceRef) {
        return 0L;
    }

    @Override
    public long sizeOfDebug(final T instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, final PrintStream out) throws IllegalAccessException {
        out.println("ignore " + instanceRef.getClass().getSimpleName() + " 0 bytes");
        return 0L;
    }
}
