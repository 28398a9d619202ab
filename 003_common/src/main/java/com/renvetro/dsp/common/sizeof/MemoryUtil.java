/*
 * Holds the fixed byte sizes the estimators use, simple JVM heap readings, and the recursive entry
 * points for size estimates. sizeOf marks an instance as visited and looks up its ClassDefinition
 * in the map. It then takes the shallow size, adds element sizes when the definition has any, and
 * rounds the result up to 8 bytes. Definitions call back into sizeOf for each referenced object,
 * sharing the same map and visited set.
 */
package com.renvetro.dsp.common.sizeof;

import java.io.PrintStream;
import java.util.Set;

public final class MemoryUtil {
    public static final int SIZE_OF_BYTE = 1;
    public static final int SIZE_OF_SHORT = SIZE_OF_BYTE * 2;
    public static final int SIZE_OF_INT = SIZE_OF_BYTE * 4;
    public static final int SIZE_OF_LONG = SIZE_OF_BYTE * 8;
    public static final int SIZE_OF_BOOLEAN = SIZE_OF_BYTE;
    public static final int SIZE_OF_CHAR = SIZE_OF_BYTE * 2;
    public static final int SIZE_OF_FLOAT = SIZE_OF_BYTE * 4;
    public static final int SIZE_OF_DOUBLE = SIZE_OF_BYTE * 8;
    public static final int SIZE_OF_NULL_POINTER = SIZE_OF_BYTE * 4;
    /**
     * ObjectDefinition starts each instance at this value and charges half of it for every
     * reference field.
     */
    public static final int SIZE_OF_OBJECT_INSTANCE = SIZE_OF_BYTE * 8;

    public static final long total() {
        return Runtime.getRuntime().totalMemory();
    }

    public static final long max() {
        return Runtime.getRuntime().maxMemory();
    }

    public static final long free() {
        return Runtime.getRuntime().freeMemory();
    }

    public static final long used() {
        final Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /**
     * Rounds up to a multiple of 8: 20 becomes 24, and 24 stays 24.
     */
    private static final long roundUp(final long bytes) {
        final long remainder = bytes % MemoryUtil.SIZE_OF_LONG;
        if (remainder == 0) {
            return bytes;
        }
        return (bytes / MemoryUtil.SIZE_OF_LONG + 1) * MemoryUtil.SIZE_OF_LONG;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static final <T> long sizeOf(final T instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet) throws IllegalAccessException {
        if (instanceRef == null) {
            return 0L;
        }
        // A second visit to the same reference adds nothing, which counts shared objects once and
        // ends cycles; a null set turns this check off.
        if (alreadyVisitedSet != null && !alreadyVisitedSet.add(instanceRef)) {
            return 0L;
        }
        final Class<T> clazz = (Class<T>) instanceRef.getClass();
        final ClassDefinition<T> definition = alreadyDefinedMap.get(clazz);
        long size = definition.sizeOf(instanceRef);
        if (definition.hasElements(instanceRef)) {
            size = definition.sizeOfElements(instanceRef, alreadyDefinedMap, alreadyVisitedSet, size);
        }
        // Rounds the shallow size plus the already rounded sizes of the referenced objects.
        size = roundUp(size);
        return size;
    }

    public static final long sizeOf(final Object instanceRef) throws IllegalAccessException {
        if (instanceRef == null) {
            return 0L;
        }
        // Creates a fresh map and set per call, so nothing carries over between top-level calls.
        return sizeOf(instanceRef, new ClassDefinitionMap(), new IdentityHashSet());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final <T> long sizeOfDebug(final T instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, final PrintStream out) throws IllegalAccessException {
        if (instanceRef == null) {
            return 0L;
        }
        if (alreadyVisitedSet != null && !alreadyVisitedSet.add(instanceRef)) {
            return 0L;
        }
        final Class<T> clazz = (Class<T>) instanceRef.getClass();
        final ClassDefinition<T> definition = alreadyDefinedMap.get(clazz);
        // Unlike sizeOf, the definition's debug method does both the shallow and the element work
        // itself and prints as it goes.
        long size = definition.sizeOfDebug(instanceRef, alreadyDefinedMap, alreadyVisitedSet, out);
        size = roundUp(size);
        return size;
    }

    public static final long sizeOfDebug(final Object instanceRef, final PrintStream out) throws IllegalAccessException {
        if (instanceRef == null) {
            return 0L;
        }
        return sizeOfDebug(instanceRef, new ClassDefinitionMap(), new IdentityHashSet(), out);
    }

    private MemoryUtil() {
    }
}
