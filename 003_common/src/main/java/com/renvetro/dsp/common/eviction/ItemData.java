/*
 * Node of a report tree: each item has an id, a description, a Level tag and child items, and
 * renders itself through ReportData.
 */
package com.renvetro.dsp.common.eviction;

import java.util.List;

public interface ItemData extends ReportData{
    public static enum Level {MACHINE,LOCATION,GLOBAL,SERVER,INSTANCE,REGION};
    public void addItem (ItemData item);
    public List<ItemData> getItems();
    public String getId();
    public void setId(String id);
    public String getDescription();
    public void setDescription(String description);
    public Level getLevel();
}
