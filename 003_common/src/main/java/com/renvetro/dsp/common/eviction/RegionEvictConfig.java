/*
 * Serializable settings for evicting one region: a region path, a day count, an end time and a
 * query string, with plain accessors, DataSerializable transport and a readable toString.
 */
package com.renvetro.dsp.common.eviction;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RegionEvictConfig  implements DataSerializable {
    private static final long serialVersionUID = 1L;
    private String oql;
    private String regionPath;
    private int days;
    /**
     * Defaults to -1 until set; fromData overwrites it with the sender's value.
     */
    private long endTime=-1;
    public String getOql() {
        return oql;
    }
    public void setOql(String oql) {
        this.oql = oql;
    }
    public String getRegionPath() {
        return regionPath;
    }
    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }
    public int getDays() {
        return days;
    }
    public void setDays(int days) {
        this.days = days;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    @Override
    public void fromData(DataInput datainput) throws IOException, ClassNotFoundException {
        // Fields are read in the order toData writes them (regionPath, days, endTime, oql), which
        // differs from declaration order; changing one method without the other misaligns every
        // later field.
        this.regionPath=DataSerializer.readString(datainput);
        this.days=DataSerializer.readPrimitiveInt(datainput);
        this.endTime=DataSerializer.readPrimitiveLong(datainput);
        this.oql=DataSerializer.readString(datainput);
    }  
    @Override
    public void toData(DataOutput dataoutput) throws IOException {
        DataSerializer.writeString(this.regionPath,dataoutput);
        DataSerializer.writePrimitiveInt(this.days,dataoutput);
        DataSerializer.writePrimitiveLong(this.endTime,dataoutput);
        DataSerializer.writeString(this.oql,dataoutput);
    }
    
    @Override
    public String toString(){
        // Example output for an unset query: RegionEvictConfig{regionPath: /r, days: 7, endTime:
        // -1, evict oql: null }.
        StringBuilder builder=new StringBuilder("RegionEvictConfig{");
        builder.append("regionPath: ").append(this.regionPath).append(", ");
        builder.append("days: ").append(this.days).append(", ");
        builder.append("endTime: ").append(this.endTime).append(", ");
        builder.append("evict oql: ").append(this.oql).append(" }");
        return builder.toString();
    }
  
}
