/*
 * Base for the per-class size estimators that MemoryUtil uses. A subclass reports an object's
 * shallow size through sizeOf and, when hasElements is true, adds the sizes of what the object
 * references through sizeOfElements. The static helpers give byte counts for primitives and for
 * array shells, which start from a 16-byte header and grow in 8-byte steps.
 */
package com.renvetro.dsp.common.sizeof;

import java.io.PrintStream;
import java.util.Set;

@SuppressWarnings("rawtypes")
public abstract class ClassDefinition<I> {

    // object header plus the length field, aligned to 8 bytes
    private static final long ARRAY_HEADER_SIZE = 16L;

    /**
     * Throws IllegalArgumentException for any non-primitive, void included, so callers check
     * isPrimitive first.
     */
    protected static final long sizeOfPrimitive(final Class<?> clazz) {
        if (clazz.equals(boolean.class)) {
            return MemoryUtil.SIZE_OF_BOOLEAN;
        }
        else if (clazz.equals(char.class)) {
            return MemoryUtil.SIZE_OF_CHAR;
        }
        else if (clazz.equals(byte.class)) {
            return MemoryUtil.SIZE_OF_BYTE;
        }
        else if (clazz.equals(short.class)) {
            return MemoryUtil.SIZE_OF_SHORT;
        }
        else if (clazz.equals(int.class)) {
            return MemoryUtil.SIZE_OF_INT;
        }
        else if (clazz.equals(long.class)) {
            return MemoryUtil.SIZE_OF_LONG;
        }
        else if (clazz.equals(float.class)) {
            return MemoryUtil.SIZE_OF_FLOAT;
        }
        else if (clazz.equals(double.class)) {
            return MemoryUtil.SIZE_OF_DOUBLE;
        }
        else {
            throw new IllegalArgumentException("type is not primitive: " + clazz);
        }
    }

    protected static final long sizeOfLongArray(final long count) {
        return ARRAY_HEADER_SIZE + count * MemoryUtil.SIZE_OF_LONG;
    }

    /**
     * The first element fits in the header; later elements are charged in pairs of 4-byte slots,
     * and a partial pair costs a full 8 bytes. Example: count 4 leaves 3, one pair plus a
     * remainder, so 16 + 8 + 8 = 32; count 0 or 1 gives 16.
     */
    protected static final long sizeOfIntArray(long count) {
        if (count <= 1) {
            return ARRAY_HEADER_SIZE;
        }
        else {
            count -= 1;
            final long blocks = count / 2;
            final long remainder = count % 2;
            final long bytes = blocks * (MemoryUtil.SIZE_OF_INT * 2);
            return ARRAY_HEADER_SIZE
                    + bytes
                    + (remainder == 0 ? 0 : MemoryUtil.SIZE_OF_INT * 2);
        }
    }

    /**
     * Same scheme with 2-byte slots: the first two are free, then groups of four, rounded up.
     * Example: count 7 leaves 5, one group plus remainder 1, so 16 + 8 + 8 = 32.
     */
    protected static final long sizeOfShortArray(long count) {
        if (count <= 2) {
            return ARRAY_HEADER_SIZE;
        }
        else {
            count -= 2;
            final long blocks = count / 4;
            final long remainder = count % 4;
            final long bytes = blocks * (MemoryUtil.SIZE_OF_SHORT * 4);
            return ARRAY_HEADER_SIZE
                    + bytes
                    + (remainder == 0 ? 0 : MemoryUtil.SIZE_OF_SHORT * 4);
        }
    }

    /**
     * Byte version: the first four are free, then groups of eight, rounded up; count 13 leaves 9,
     * giving 16 + 8 + 8 = 32.
     */
    protected static final long sizeOfByteArray(long count) {
        if (count <= 4) {
            return ARRAY_HEADER_SIZE;
        }
        else {
            count -= 4;
            final long blocks = count / 8;
            final long remainder = count % 8;
            final long bytes = blocks * (MemoryUtil.SIZE_OF_BYTE * 8);
            return ARRAY_HEADER_SIZE
                    + bytes
                    + (remainder == 0 ? 0 : MemoryUtil.SIZE_OF_BYTE * 8);
        }
    }

    public abstract long sizeOf(I instanceRef);

    public boolean hasElements(I instanceRef) {
        return false;
    }

    /**
     * MemoryUtil calls this only after hasElements returns true, so subclasses that report
     * elements override it; size is the shallow size that element sizes are added to.
     */
    public long sizeOfElements(I instanceRef, ClassDefinitionMap alreadyDefinedMap, Set<Object> alreadyVisitedSet,
            long size) throws IllegalAccessException {
        throw new IllegalStateException("no elements");
    }

    public long sizeOfDebug(I instanceRef, ClassDefinitionMap alreadyDefinedMap, Set<Object> alreadyVisitedSet,
            PrintStream out) throws IllegalAccessException {
        throw new IllegalStateException("not implemented for class: " + instanceRef.getClass());
    }
}
