package com.renvetro.dsp.common.sizeof;

import com.renvetro.dsp.common.sizeof.definition.CharArrayDefinition;
import com.renvetro.dsp.common.sizeof.definition.IgnoreDefinition;
import com.renvetro.dsp.common.sizeof.definition.ObjectArrayDefinition;
import com.renvetro.dsp.common.sizeof.definition.ObjectDefinition;
import com.renvetro.dsp.common.sizeof.definition.ShortArrayDefinition;
import com.renvetro.dsp.common.sizeof.definition.quick.LinkedListQuickDefinition;
import com.renvetro.dsp.common.sizeof.definition.quick.StringQuickDefinition;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Per-measurement cache of class definitions. get creates the definition of a class on first use:
 * the quick formula for String and LinkedList, an array definition for arrays, an
 * IgnoreDefinition for shared infrastructure (Class, ClassLoader, Thread and their subclasses,
 * enum constants), else an ObjectDefinition built from the declared fields.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ClassDefinitionMap {

    /**
     * Instances of these classes, and of their subclasses, are shared by the whole JVM and count 0.
     */
    private static final Class<?>[] IGNORED_ROOTS = { Class.class, ClassLoader.class, Thread.class };

    private final Map<Class<?>, ClassDefinition<?>> definitions = new HashMap<Class<?>, ClassDefinition<?>>();

    public ClassDefinitionMap() {
        this.definitions.put(String.class, new QuickDefinition(new StringQuickDefinition()));
        this.definitions.put(LinkedList.class, new QuickDefinition(new LinkedListQuickDefinition()));
        this.definitions.put(char[].class, new CharArrayDefinition());
        this.definitions.put(short[].class, new ShortArrayDefinition());
        this.definitions.put(Class.class, new IgnoreDefinition());
    }

    /**
     * True if a definition for exactly this class is already cached.
     */
    public boolean contains(final Class<?> clazz) {
        return this.definitions.containsKey(clazz);
    }

    /**
     * Never null: an unknown class gets its definition created and cached here. A failure while
     * reading the class's fields is thrown as ClassDefinitionInitialisationException.
     */
    public <T> ClassDefinition<T> get(final Class<T> clazz) {
        ClassDefinition<T> definition = (ClassDefinition<T>) this.definitions.get(clazz);
        if (definition == null) {
            try {
                definition = create(clazz);
            } catch (final RuntimeException e) {
                throw new ClassDefinitionInitialisationException(e);
            }
            this.definitions.put(clazz, definition);
        }
        return definition;
    }

    /**
     * Static fields belong to the class, not the instance, so they are never followed. Fields that
     * cannot be opened for reflection (private fields of JDK classes under the module system) are
     * not followed either; they still count as a reference in the owner's shallow size.
     */
    public boolean shouldIgnoreField(final Field field) {
        if (Modifier.isStatic(field.getModifiers())) {
            return true;
        }
        return !field.trySetAccessible();
    }

    private <T> ClassDefinition<T> create(final Class<T> clazz) {
        if (clazz.isArray()) {
            final Class<?> component = clazz.getComponentType();
            if (!component.isPrimitive()) {
                return (ClassDefinition<T>) new ObjectArrayDefinition();
            }
            if (component == char.class) {
                return (ClassDefinition<T>) new CharArrayDefinition();
            }
            if (component == short.class) {
                return (ClassDefinition<T>) new ShortArrayDefinition();
            }
            return (ClassDefinition<T>) new PrimitiveArrayDefinition(component);
        }
        for (final Class<?> root : IGNORED_ROOTS) {
            if (root.isAssignableFrom(clazz)) {
                return new IgnoreDefinition<T>();
            }
        }
        if (Enum.class.isAssignableFrom(clazz)) {
            return new IgnoreDefinition<T>();
        }
        return new ObjectDefinition<T>(clazz, this);
    }

    /**
     * Uses a quick definition's formula, and adds sizeOfDebug, which the quick definitions do not
     * implement: it prints one line with the same total that sizeOf and sizeOfElements give.
     */
    private static final class QuickDefinition<T> extends ClassDefinition<T> {

        private final ClassDefinition<T> quick;

        QuickDefinition(final ClassDefinition<T> quick) {
            this.quick = quick;
        }

        @Override
        public long sizeOf(final T instanceRef) {
            return this.quick.sizeOf(instanceRef);
        }

        @Override
        public boolean hasElements(final T instanceRef) {
            return this.quick.hasElements(instanceRef);
        }

        @Override
        public long sizeOfElements(final T instanceRef, final ClassDefinitionMap alreadyDefinedMap,
                final Set<Object> alreadyVisitedSet, final long size) throws IllegalAccessException {
            return this.quick.sizeOfElements(instanceRef, alreadyDefinedMap, alreadyVisitedSet, size);
        }

        @Override
        public long sizeOfDebug(final T instanceRef, final ClassDefinitionMap alreadyDefinedMap,
                final Set<Object> alreadyVisitedSet, final PrintStream out) throws IllegalAccessException {
            long size = sizeOf(instanceRef);
            if (hasElements(instanceRef)) {
                size = sizeOfElements(instanceRef, alreadyDefinedMap, alreadyVisitedSet, size);
            }
            out.println(instanceRef.getClass().getSimpleName() + " " + size + " bytes");
            return size;
        }
    }

    /**
     * Arrays of the primitives without their own definition class. Elements hold no references,
     * so the size depends on the length only: int and float use the int layout, long and double the
     * long layout, byte and boolean the byte layout.
     */
    private static final class PrimitiveArrayDefinition extends ClassDefinition<Object> {

        private final Class<?> component;

        PrimitiveArrayDefinition(final Class<?> component) {
            this.component = component;
        }

        @Override
        public long sizeOf(final Object instanceRef) {
            final int length = Array.getLength(instanceRef);
            if (this.component == int.class || this.component == float.class) {
                return ClassDefinition.sizeOfIntArray(length);
            }
            else if (this.component == long.class || this.component == double.class) {
                return ClassDefinition.sizeOfLongArray(length);
            }
            else {
                return ClassDefinition.sizeOfByteArray(length);
            }
        }

        @Override
        public long sizeOfDebug(final Object instanceRef, final ClassDefinitionMap alreadyDefinedMap,
                final Set<Object> alreadyVisitedSet, final PrintStream out) {
            final long size = sizeOf(instanceRef);
            out.println("new " + this.component.getName() + "[" + Array.getLength(instanceRef) + "] "
                    + size + " bytes");
            return size;
        }
    }
}
