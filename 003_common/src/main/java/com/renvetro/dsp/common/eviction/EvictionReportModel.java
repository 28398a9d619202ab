/*
 * Contract for a typed report that takes items singly or in lists and exports them.
 */
package com.renvetro.dsp.common.eviction;

import java.util.List;

public interface EvictionReportModel<T> {
    public void addItem(T item) throws Exception;
    public void addItems(List<T> items) throws Exception;
    public void export() throws Exception;
    public String getReportName();
}
