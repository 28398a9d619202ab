/*
 * Builds a per-class size estimate by reflection. The constructor walks up from the class, summing
 * an 8-byte base, each primitive field's size and 4 bytes per reference field. It stops at the
 * first superclass already defined in the map and keeps that definition as link. sizeOf adds the
 * link's shallow size. sizeOfElements reads each followed reference field and sizes its target
 * through MemoryUtil.
 */
package com.renvetro.dsp.common.sizeof.definition;

import com.renvetro.dsp.common.sizeof.ClassDefinition;
import com.renvetro.dsp.common.sizeof.ClassDefinitionMap;
import com.renvetro.dsp.common.sizeof.MemoryUtil;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("rawtypes")
public final class ObjectDefinition<I> extends ClassDefinition<I> {

    private final Class<I> clazz;
    private final long size;
    private final Field[] objectFields;
    private final Field[] primitiveFields;
    /**
     * Definition of the nearest already-defined superclass; null when the walk reached Object or
     * that superclass is ignored.
     */
    private ClassDefinition link;

    public ObjectDefinition(final Class<I> clazz, final ClassDefinitionMap alreadyDefinedMap) {
        this.link = null;
        this.clazz = clazz;
        long sizeTmp = MemoryUtil.SIZE_OF_OBJECT_INSTANCE;
        final List<Field> tmpObjectFields = new ArrayList<Field>();
        final List<Field> tmpPrimitiveFields = new ArrayList<Field>();
        Class<?> next = clazz;
        // walk up the hierarchy until a class that already has a definition is reached
        while (!next.equals(Object.class)) {
            // Classes already in the map are counted by their own definition, so their fields are
            // not collected twice.
            if (!alreadyDefinedMap.contains(next)) {
                for (final Field field : next.getDeclaredFields()) {
                    final int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers)) {
                        if (field.getType().isPrimitive()) {
                            sizeTmp += ClassDefinition.sizeOfPrimitive(field.getType());
                            tmpPrimitiveFields.add(field);
                        }
                        else {
                            // A reference field costs 4 bytes even when the map says to ignore it;
                            // ignoring only stops its target from being followed.
                            sizeTmp += MemoryUtil.SIZE_OF_OBJECT_INSTANCE / 2;
                            if (!alreadyDefinedMap.shouldIgnoreField(field)) {
                                // Made accessible here because sizeOfElements reads these fields
                                // with Field.get.
                                field.setAccessible(true);
                                tmpObjectFields.add(field);
                            }
                        }
                    }
                }
                next = next.getSuperclass();
            }
            else {
                final ClassDefinition<?> definition = alreadyDefinedMap.get(next);
                // An ignored superclass is neither linked nor walked, so its fields add nothing.
                if (!(definition instanceof IgnoreDefinition)) {
                    this.link = definition;
                }
                break;
            }
        }
        this.objectFields = tmpObjectFields.toArray(new Field[tmpObjectFields.size()]);
        this.primitiveFields = tmpPrimitiveFields.toArray(new Field[tmpPrimitiveFields.size()]);
        this.size = sizeTmp;
    }

    public final Class<I> getClazz() {
        return this.clazz;
    }

    @Override
    public long sizeOf(final I instanceRef) {
        if (this.link != null) {
            // Subtracts one base so the object header is counted once. Example: A, already
            // defined, has an int, so its size is 8 + 4 = 12; B extends A with one long, so its
            // size is 8 + 8 = 16; B.sizeOf is 12 + 16 - 8 = 20, which MemoryUtil rounds to 24.
            return this.link.sizeOf(instanceRef) + this.size - MemoryUtil.SIZE_OF_OBJECT_INSTANCE;
        }
        return this.size;
    }

    @Override
    public final boolean hasElements(final I instanceRef) {
        // Elements of the linked superclass count as well, so a subclass with no reference fields
        // of its own may still have elements.
        if (this.link != null && this.link.hasElements(instanceRef)) {
            return true;
        }
        return this.objectFields.length > 0;
    }

    @Override
    public long sizeOfElements(final I instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, long size) throws IllegalAccessException {
        if (this.link != null) {
            // The superclass's referents are added first, into the same running size and visited
            // set.
            size = this.link.sizeOfElements(instanceRef, alreadyDefinedMap, alreadyVisitedSet, size);
        }
        for (final Field field : this.objectFields) {
            final Object object = field.get(instanceRef);
            if (object != null) {
                size += MemoryUtil.sizeOf(object, alreadyDefinedMap, alreadyVisitedSet);
            }
        }
        return size;
    }

    @Override
    public long sizeOfDebug(final I instanceRef, final ClassDefinitionMap alreadyDefinedMap,
            final Set<Object> alreadyVisitedSet, final PrintStream out) throws IllegalAccessException {
        long size = this.size;
        // Primitive fields are only printed here; their bytes are already in this.size.
        for (final Field field : this.primitiveFields) {
            final long fieldSize = ClassDefinition.sizeOfPrimitive(field.getType());
            out.println(field.getDeclaringClass().getSimpleName() + "." + field.getName() + " " + fieldSize + " bytes");
        }
        if (this.link != null) {
            // The link's debug size already includes its referents; one base is taken off for the
            // shared header.
            size += this.link.sizeOfDebug(instanceRef, alreadyDefinedMap, alreadyVisitedSet, out) - MemoryUtil.SIZE_OF_OBJECT_INSTANCE;
        }
        for (final Field field : this.objectFields) {
            final Object object = field.get(instanceRef);
            if (object != null) {
                final long fieldSize = MemoryUtil.sizeOfDebug(object, alreadyDefinedMap, alreadyVisitedSet, out);
                out.println(field.getDeclaringClass().getSimpleName() + "." + field.getName() + " " + fieldSize
                        + " bytes");
                size += fieldSize;
            }
        }
        out.println(instanceRef.getClass().getSimpleName() + " " + size + " bytes");
        return size;
    }
}
