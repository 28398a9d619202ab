/*
 * A general ItemData node whose level is chosen by the constructor caller; it holds an id, an
 * optional error, prepared output text, child items and a Statistic. toReportString shows the
 * error if one is set and otherwise the output, so the text has to be supplied through setOutput
 * first. Serialization carries every field except the statistic.
 */
package com.renvetro.dsp.common.eviction;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InheritEvictionReportData implements ItemData,DataSerializable{
    private String error;
    private String id;
    /**
     * Not written by toData, so it is null after deserialization, and EvictionUtilities then
     * produces no description for the node.
     */
    private Statistic statistic;
    private String output;
    private ArrayList<ItemData> evictionItems=new ArrayList<ItemData>();
    private Level level;
    private String description;
    private static final long serialVersionUID = 1L;
    /**
     * @return the statistic
     */
    public Statistic getStatistic() {
        return statistic;
    }
    
    /**
     * @param statitic the statistic to set
     */
    public void setStatistic(Statistic statitic) {
        this.statistic = statitic;
    }


    public InheritEvictionReportData(String error,Level level) {
        this.error = error;
        this.level=level;
    }
    
    public InheritEvictionReportData(Level level) {
        this.level=level;
    }
    /**
     * The no-arg form leaves level null until fromData fills it; a node built this way and never
     * deserialized returns null from getLevel, and switching on that in EvictionUtilities throws
     * NullPointerException.
     */
    public InheritEvictionReportData() {
    }


    @Override
    public String toReportString() {
        // An error takes precedence over output; with neither set the result is null.
        if (this.error!=null) {
            return this.error;
        }
        return output;
    }
    
    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    @Override
    public void addItem(ItemData evictonData) {
        // Unlike EvictionReportData.addItem, there is no null check and no locking.
        this.evictionItems.add(evictonData);
    }
    @Override
    public List<ItemData> getItems() {
        return evictionItems;
    }
    
    public String getError(){
        return this.error;
    }

    @Override
    public void fromData(DataInput datainput) throws IOException, ClassNotFoundException {
        // The read order here must mirror toData exactly: items, id, error, description, level,
        // output.
        this.evictionItems=DataSerializer.readArrayList(datainput);
        this.id=DataSerializer.readString(datainput);
        this.error=DataSerializer.readString(datainput);
        this.description=DataSerializer.readString(datainput);
        this.level=DataSerializer.readEnum(Level.class,datainput);
        this.output=DataSerializer.readString(datainput);
    }

    @Override
    public void toData(DataOutput dataoutput) throws IOException {
        DataSerializer.writeArrayList(this.evictionItems, dataoutput);
        DataSerializer.writeString(this.id,dataoutput);
        DataSerializer.writeString(this.error,dataoutput);
        DataSerializer.writeString(this.description,dataoutput);
        DataSerializer.writeEnum(this.level,dataoutput);
        DataSerializer.writeString(this.output,dataoutput);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id=id;
    }

    @Override
    public void setDescription(String descirption) {
        this.description=descirption;
    }

    @Override
    public Level getLevel() {
        return this.level;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

  
}
