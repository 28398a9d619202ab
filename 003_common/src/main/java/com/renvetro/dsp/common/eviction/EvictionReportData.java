/*
 * Collects the eviction report for one server instance: it snapshots JVM free memory and the start
 * time when constructed, gathers child ItemData added singly or as RegionReportData collections,
 * and renders them under a star banner. The instance name doubles as the item id, and the level is
 * always INSTANCE. toData and fromData carry name, items, description, start time and the captured
 * free memory, so a receiving side sees the sender's snapshot. Free memory after eviction is not
 * stored; the getter reads it from whichever JVM calls it.
 */
package com.renvetro.dsp.common.eviction;

import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EvictionReportData implements ItemData,DataSerializable {
    private static final long serialVersionUID = 1L;
    private String instanceName;
    /**
     * Child items; appends lock on this list, and fromData replaces it with the deserialized list.
     */
    private ArrayList<ItemData> regionItems=new ArrayList<ItemData>();
    private String description;
    /**
     * Written by toData, like timeStart, so a received copy holds what the reporting side captured.
     */
    private long freeMemoryBeforeEviction;
    private long timeStart;
    /**
     * Both the 'before' free memory and the start time are those at the moment of construction, so
     * creating the object later shifts both figures.
     */
    public EvictionReportData() {
        freeMemoryBeforeEviction = Runtime.getRuntime().freeMemory();
        timeStart = System.currentTimeMillis();
    }
    
    public long getTimeStart() {
        return timeStart;
    }

    public long getFreeMemoryBeforeEviction() {
        return freeMemoryBeforeEviction;
    }

    /**
     * Not stored: each call reads the calling JVM's current free memory, so the value changes
     * between calls and, on a deserialized copy, reflects the receiver's JVM.
     */
    public long getFreeMemoryAfterEviction() {
        return Runtime.getRuntime().freeMemory();
    }

    @Override
    public List<ItemData> getItems() {
        return this.regionItems;
    }

    @Override
    public void addItem(ItemData item) {
        // Null items are dropped silently; others are appended under the list's lock.
        if (item!=null) {
            synchronized (this.regionItems) {
                this.regionItems.add(item);
            }
        }
    }

    /**
     * A null collection is ignored; otherwise all elements are appended in one locked step,
     * without the per-element null check that addItem applies.
     */
    public void addRegionItems(Collection<RegionReportData> items) {
        if (items!=null) {
            synchronized (this.regionItems) {
                this.regionItems.addAll(items);
            }
        }
    }    

    @Override
    public void fromData(DataInput input) throws IOException, ClassNotFoundException {
        this.instanceName=DataSerializer.readString(input);
        // Read order must match toData: name, items, description, start time, free memory.
        this.regionItems=DataSerializer.readArrayList(input);
        this.description=DataSerializer.readString(input);
        this.timeStart=DataSerializer.readPrimitiveLong(input);
        this.freeMemoryBeforeEviction=DataSerializer.readPrimitiveLong(input);
    }

    @Override
    public void toData(DataOutput output) throws IOException {
        DataSerializer.writeString(this.instanceName,output);
        DataSerializer.writeArrayList(this.regionItems,output);
        DataSerializer.writeString(this.description,output);
        DataSerializer.writePrimitiveLong(this.timeStart,output);
        DataSerializer.writePrimitiveLong(this.freeMemoryBeforeEviction,output);
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
    
    @Override
    public String toReportString() {
        StringBuffer res=new StringBuffer();
        // Example: instance name s1 gives a 30-character title, so both full banner lines are 60
        // stars and the middle line is 15 stars, the title, then 15 stars, also 60 wide. An empty
        // item list swaps in the 'No Eviction report' title.
        String title=" Eviction Report On Server: " +getInstanceName();
        if (this.regionItems.size()==0) {
            title=" No Eviction report On Server: " +getInstanceName();
        }
        res.append(CommonUtilities.StringUtil.getRepeatChars('*', title.length()+30)).append("\n");
        res.append(CommonUtilities.StringUtil.getRepeatChars('*', 15)).append(title).append(CommonUtilities.StringUtil.getRepeatChars('*', 15)).append("\n");
        res.append(CommonUtilities.StringUtil.getRepeatChars('*', title.length()+30)).append("\n\n");
        // Each child renders its own text, followed by a dash rule the same width as the banner.
        for(ItemData item:getItems()){
            res.append(item.toReportString());
            res.append(CommonUtilities.StringUtil.getRepeatChars('-', title.length()+30)).append("\n");
        }
        return res.toString();
    }

    @Override
    public String getId() {
        return this.instanceName;
    }

    @Override
    public void setId(String id) {
        this.instanceName=id;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
        
    }

    @Override
    public Level getLevel() {
        return ItemData.Level.INSTANCE;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
