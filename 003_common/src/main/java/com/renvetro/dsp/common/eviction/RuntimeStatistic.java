/*
 * Holds a tree of memory and time readings used for eviction. Each node keeps a previous and a
 * current sample of free memory, max memory and a time value, plus a last footprint, and nests
 * child statistics keyed by their id. Callers fill and read the readings through the plain
 * accessors. GemFire moves the whole tree with toData and fromData, and toString prints only the
 * readings that were set.
 */
package com.renvetro.dsp.common.eviction;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

public class RuntimeStatistic implements Statistic, DataSerializable{

	private static final long serialVersionUID = 7298671317038959291L;

	/**
	 * Children are keyed by their getId(); registering a second child with the same id replaces
	 * the first.
	 */
	private HashMap<Object, Statistic> subStatistics = new HashMap<Object, Statistic>();
	/**
	 * -1 marks a reading as not yet taken, and toString skips any field still at -1, so a real
	 * reading of -1 would not be printed.
	 */
	private long last_region_memory_footprint = -1;
	private long lastfreememory = -1;
	private long lastMaxmemory = -1;
	private long lastcalendar = -1;
	private long currentfreememory = -1;
	private long currentMaxmemory = -1;
	private long currentcalendar = -1;

	private String id;


	public RuntimeStatistic(String id)
	{
		this.id = id;
	}

	/**
	 * GemFire's DataSerializable needs a public no-arg constructor to build an instance before
	 * fromData fills it; id stays null until then.
	 */
	public RuntimeStatistic() {
	}

	public long getLastFreememory() {
		return lastfreememory;
	}


	public void setLastFreememory(long freememory) {
		this.lastfreememory = freememory;
	}


	public long getLastMaxmemory() {
		return lastMaxmemory;
	}


	public void setLastMaxmemory(long totalmemory) {
		this.lastMaxmemory = totalmemory;
	}


	public long getCurrentfreememory() {
		return currentfreememory;
	}


	public void setCurrentfreememory(long currentfreememory) {
		this.currentfreememory = currentfreememory;
	}


	public long getCurrentMaxmemory() {
		return currentMaxmemory;
	}


	public void setCurrentMaxmemory(long currentMaxmemory) {
		this.currentMaxmemory = currentMaxmemory;
	}


	public long getCurrentcalendar() {
		return currentcalendar;
	}


	public void setCurrentcalendar(long currentcalendar) {
		this.currentcalendar = currentcalendar;
	}



	@Override
	public Object getId() {
		return id;
	}


	public long getLast_memory_footprint() {
		return last_region_memory_footprint;
	}


	public void setLast_memory_footprint(long lastMemoryFootprint) {
		this.last_region_memory_footprint = lastMemoryFootprint;
	}


	public long getLastCalendar() {
		return lastcalendar;
	}


	public void setLastCalendar(long calendar) {
		this.lastcalendar = calendar;
	}


	/**
	 * Reads fields in exactly the order toData writes them: footprint, the three last readings,
	 * the three current ones, the id, then the child map. Changing the order on one side only
	 * misaligns every later value.
	 */
	public void fromData(DataInput in) throws IOException, ClassNotFoundException
	{
		this.last_region_memory_footprint = DataSerializer.readPrimitiveLong(in);
		this.lastcalendar = DataSerializer.readPrimitiveLong(in);
		this.lastMaxmemory = DataSerializer.readPrimitiveLong(in);
		this.lastfreememory = DataSerializer.readPrimitiveLong(in);
		this.currentcalendar = DataSerializer.readPrimitiveLong(in);
		this.currentMaxmemory = DataSerializer.readPrimitiveLong(in);
		this.currentfreememory = DataSerializer.readPrimitiveLong(in);
		this.id = DataSerializer.readString(in);
		this.subStatistics = DataSerializer.readHashMap(in);
	}

	public void toData(DataOutput out) throws IOException
	{
		DataSerializer.writePrimitiveLong(this.last_region_memory_footprint, out);
		DataSerializer.writePrimitiveLong(this.lastcalendar, out);
		DataSerializer.writePrimitiveLong(this.lastMaxmemory, out);
		DataSerializer.writePrimitiveLong(this.lastfreememory, out);
		DataSerializer.writePrimitiveLong(this.currentcalendar, out);
		DataSerializer.writePrimitiveLong(this.currentMaxmemory, out);
		DataSerializer.writePrimitiveLong(this.currentfreememory, out);
		DataSerializer.writeString(this.id, out);
		DataSerializer.writeHashMap(this.subStatistics, out);
	}

	@Override
	public void registerStatistic(Statistic sub) {
		subStatistics.put(sub.getId(), sub);
	}



	@Override
	public void unregisterStatistic(Object sub) {
		subStatistics.remove(sub);
	}



	/**
	 * A missing id yields a fresh, unregistered RuntimeStatistic whose id is the key's string
	 * form, so a null key gives "null". Values set on that object are not kept in this map unless
	 * it is passed to registerStatistic.
	 */
	@Override
	public Statistic getStatistic(Object id) {
		Statistic substatistic = subStatistics.get(id);
		if (substatistic == null)
		{
			return new RuntimeStatistic(id+"");
		}
		return subStatistics.get(id);
	}



	/**
	 * Output is recursive: each child's toString is appended after this node's lines, so a child's
	 * own children print too.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id: " + this.id).append("\n");
		if (this.last_region_memory_footprint != -1){
			sb.append("last_region_memory_footprint: " + this.last_region_memory_footprint).append("\n");
		}
		if (this.lastfreememory != -1){
			sb.append("lastfreememory: " + this.lastfreememory).append("\n");
		}
		if (this.lastMaxmemory != -1){
			sb.append("lastMaxmemory: " + this.lastMaxmemory).append("\n");
		}
		if (this.lastcalendar != -1){
			sb.append("lastcalendar: " + this.lastcalendar).append("\n");
		}
		if (this.currentfreememory != -1){
			sb.append("currentfreememory: " + this.currentfreememory).append("\n");
		}
		if (this.currentMaxmemory != -1){
			sb.append("currentMaxmemory: " + this.currentMaxmemory).append("\n");
		}
		if (this.currentcalendar != -1){
			sb.append("currentcalendar: " + this.currentcalendar).append("\n");
		}

		for(Statistic substatistic: subStatistics.values())
			sb.append(substatistic.toString()).append("\n");

		return sb.toString();
	}


}
