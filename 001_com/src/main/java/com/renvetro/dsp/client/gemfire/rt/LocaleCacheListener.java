/*
 * Implements every GemFire CacheListener callback with an empty body, so attaching it to a region
 * lets entry and region events pass with no effect, and close releases nothing.
 */
package com.renvetro.dsp.client.gemfire.rt;

import com.gemstone.gemfire.cache.CacheListener;
import com.gemstone.gemfire.cache.EntryEvent;
import com.gemstone.gemfire.cache.RegionEvent;

/**
 * Holds no state, so one instance can be shared by several regions.
 */
public class LocaleCacheListener implements CacheListener {

    @Override
    public void afterCreate(EntryEvent paramEntryEvent) {
    }

    @Override
    public void afterDestroy(EntryEvent paramEntryEvent) {
    }

    @Override
    public void afterInvalidate(EntryEvent paramEntryEvent) {
    }

    @Override
    public void afterRegionClear(RegionEvent paramRegionEvent) {
    }

    @Override
    public void afterRegionCreate(RegionEvent paramRegionEvent) {
    }

    @Override
    public void afterRegionDestroy(RegionEvent paramRegionEvent) {
    }

    @Override
    public void afterRegionInvalidate(RegionEvent paramRegionEvent) {
    }

    @Override
    public void afterRegionLive(RegionEvent paramRegionEvent) {
    }

    @Override
    public void afterUpdate(EntryEvent paramEntryEvent) {
    }

    @Override
    public void close() {
    }

}
