/*
 * Set that compares members by reference through an IdentityHashMap, so equal but distinct objects
 * each count; MemoryUtil uses it to track visited instances.
 */
package com.renvetro.dsp.common.sizeof;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public final class IdentityHashSet extends AbstractSet<Object> {

    private final Map<Object, Object> instanceMap = new IdentityHashMap<Object, Object>();
    private final static Object PRESENT = new Object();

    @Override
    public void clear() {
        this.instanceMap.clear();
    }

    @Override
    public int size() {
        return this.instanceMap.size();
    }

    @Override
    public Iterator<Object> iterator() {
        return this.instanceMap.keySet().iterator();
    }

    @Override
    public final boolean add(final Object o) {
        // Returns true only when this exact reference was not already present.
        return this.instanceMap.put(o, IdentityHashSet.PRESENT) == null;
    }
}
