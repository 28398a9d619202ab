/*
 * Records the outcome of one eviction run on one region: host, activity start and end times,
 * counts before and after, memory before and after, the cutoff time, any error, and a per-day
 * tally of evicted entries built by addEvictedCount. It is a leaf ItemData at REGION level: it
 * accepts no children, reports an empty child list and an empty description, and uses a
 * non-serialized appId as its id. toReportString lays the fields out line by line and, unless the
 * cutoff is Long.MAX_VALUE, lists the total and the per-day counts.
 */
package com.renvetro.dsp.common.eviction;

import com.renvetro.dsp.common.CommonConstants;
import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RegionReportData implements ItemData, DataSerializable{
	private static final long serialVersionUID = 1L;
	private String regionPath;
	private long evictActT;
	private long evictActEndT;
	/**
	 * Marker meaning no failure; toReportString prints an Error line only when the value is
	 * neither null nor this text, compared case-insensitively.
	 */
	private String error = "NO ERROR";
	private int evictCnt;
	private int preEvictCnt;  
	private int postEvictCnt;  
	private long evictEndT = 0;    // The time of data to evict 
	private long dbEvictEndT = 0; // The endtime in DB
	private String hostname;
	private long entryMemoryBeforeEviction;
	private long entryMemoryAfterEviction;
	/**
	 * Transient and not written by toData, so getId on a deserialized copy returns this
	 * initializer value.
	 */
	private transient String appId = "no_owner";
	/**
	 * Keys are day starts in epoch milliseconds; each value is a one-element array used as a
	 * mutable counter, so an increment needs no second put.
	 */
	private HashMap<Long, int[]> evictCntMap = new HashMap<Long, int[]>();

	public RegionReportData() {

	}

	public RegionReportData(String regionPath, String hostname) {
		this.hostname = hostname;
		this.regionPath = regionPath;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getRegionPath() {
		return regionPath;
	}

	public void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public int getEvictCnt() {
		return evictCnt;
	}

	public void setEvictCnt(int evictCnt) {
		this.evictCnt = evictCnt;
	}

	public long getEvictActT() {
		return evictActT;
	}

	public void setEvictActT(long evictActT) {
		this.evictActT = evictActT;
	}

	public long getEvictActEndT() {
		return evictActEndT;
	}

	public void setEvictActEndT(long evictActEndT) {
		this.evictActEndT = evictActEndT;
	}

	public String getError() {
		return error;
	}

	/**
	 * Stores the throwable's stack trace as text, replacing the NO ERROR marker; a Throwable is
	 * the only input this setter takes.
	 */
	public void setError(Throwable thr) {
		this.error = CommonUtilities.ExceptionUtil.getThrowableStackTraceAsString(thr);
	}

	public int getPreEvictCnt() {
		return preEvictCnt;
	}

	public void setPreEvictCnt(int preEvictCnt) {
		this.preEvictCnt = preEvictCnt;
	}

	public int getPostEvictCnt() {
		return postEvictCnt;
	}

	public void setPostEvictCnt(int postEvictCnt) {
		this.postEvictCnt = postEvictCnt;
	}

	public long getEvictEndT() {
		return evictEndT;
	}

	public void setEvictEndT(long evictEndT) {
		this.evictEndT = evictEndT;
	}

	public long getDbEvictEndT() {
		return dbEvictEndT;
	}

	public void setDbEvictEndT(long dbEvictEndT) {
		this.dbEvictEndT = dbEvictEndT;
	}

	/**
	 * evictCnt rises on every call, but the day tally only for positive times, so with
	 * non-positive times the day counts sum to less than evictCnt. If A_DAY_TIME is 86,400,000, a
	 * time of 90,000,000 lands in the 86,400,000 bucket.
	 */
	public void addEvictedCount(long time) {
		this.evictCnt++;
		// Truncate to the start of the day
		time = (time / CommonConstants.A_DAY_TIME) * CommonConstants.A_DAY_TIME;
		addCount(this.evictCntMap, time);
	}

	private void addCount(Map<Long, int[]> countMap, long time) {
		if (time > 0) {
			// Locking on the map keeps concurrent calls from losing increments or creating two
			// arrays for one day; evictCnt in addEvictedCount is incremented outside this lock.
			synchronized (countMap) {
				int[] value = countMap.get(time);
				if (value == null) {
					value = new int[] { 0 };
					countMap.put(time, value);
				}
				value[0]++;
			}
		}
	}

	public long getEntryMemoryBeforeEviction() {
		return entryMemoryBeforeEviction;
	}

	public void setEntryMemoryBeforeEviction(long entryMemoryBeforeEviction) {
		this.entryMemoryBeforeEviction = entryMemoryBeforeEviction;
	}

	public long getEntryMemoryAfterEviction() {
		return entryMemoryAfterEviction;
	}

	public void setEntryMemoryAfterEviction(long entryMemoryAfterEviction) {
		this.entryMemoryAfterEviction = entryMemoryAfterEviction;
	}
	
	@Override
	public void fromData(DataInput datainput) throws IOException, ClassNotFoundException {
		this.hostname = DataSerializer.readString(datainput);
		this.regionPath = DataSerializer.readString(datainput);
		this.evictActT = DataSerializer.readPrimitiveLong(datainput);
		this.evictActEndT = DataSerializer.readPrimitiveLong(datainput);
		this.error = DataSerializer.readString(datainput);
		this.evictCnt = DataSerializer.readPrimitiveInt(datainput);
		this.preEvictCnt = DataSerializer.readPrimitiveInt(datainput);
		this.postEvictCnt = DataSerializer.readPrimitiveInt(datainput);
		this.evictEndT = DataSerializer.readPrimitiveLong(datainput);
		this.dbEvictEndT = DataSerializer.readPrimitiveLong(datainput);
		// The map travels with its Long keys and int[] values; the whole read order mirrors toData
		// field for field.
		this.evictCntMap = DataSerializer.readHashMap(datainput);
		this.entryMemoryBeforeEviction = DataSerializer.readPrimitiveLong(datainput);
		this.entryMemoryAfterEviction = DataSerializer.readPrimitiveLong(datainput);
	}

	@Override
	public void toData(DataOutput dataoutput) throws IOException {
		DataSerializer.writeString(this.hostname, dataoutput);
		DataSerializer.writeString(this.regionPath, dataoutput);
		DataSerializer.writePrimitiveLong(this.evictActT, dataoutput);
		DataSerializer.writePrimitiveLong(this.evictActEndT, dataoutput);
		DataSerializer.writeString(this.error, dataoutput);
		DataSerializer.writePrimitiveInt(this.evictCnt, dataoutput);
		DataSerializer.writePrimitiveInt(this.preEvictCnt, dataoutput);
		DataSerializer.writePrimitiveInt(this.postEvictCnt, dataoutput);
		DataSerializer.writePrimitiveLong(this.evictEndT, dataoutput);
		DataSerializer.writePrimitiveLong(this.dbEvictEndT, dataoutput);
		DataSerializer.writeHashMap(this.evictCntMap, dataoutput);
		DataSerializer.writePrimitiveLong(this.entryMemoryBeforeEviction, dataoutput);
		DataSerializer.writePrimitiveLong(this.entryMemoryAfterEviction, dataoutput);
	}
	
	/**
	 * A cutoff of Long.MAX_VALUE marks a clear-all run, which skips the results and per-day
	 * breakdown.
	 */
	private boolean isClearAction() {
		return evictEndT == Long.MAX_VALUE;
	}

	@Override
	public String toReportString() {
		StringBuffer res = new StringBuffer();
		// Indent placed before each result line, built by fixStringLength with length 12.
		String rulePrefix = CommonUtilities.StringUtil.fixStringLength(" ", 12);
		res.append("Hostname: " + hostname).append("\n");
		res.append("Date: ").append(CommonUtilities.DateUtil.formatTime(evictActT)).append(" - ").append(CommonUtilities.DateUtil.formatTime(evictActEndT)).append("\n");
		res.append("Region: ").append(regionPath).append("\n");
		res.append("Size(before/after): ").append(preEvictCnt).append("/").append(postEvictCnt).append("\n");
		res.append("MemoryUsage(before/after): ").append(entryMemoryBeforeEviction).append("/").append(entryMemoryAfterEviction).append("\n");
		res.append("Eviction Count: ").append(evictCnt).append("\n");

		if (error != null && !error.equalsIgnoreCase("NO ERROR")) {
			res.append("Error: ").append(error).append("\n");
		}
		res.append("Action: ");
		if (isClearAction()) {
			res.append(" Clear all data\n");
		} else {
			String date = CommonUtilities.DateUtil.formatTime(evictEndT);
			res.append(" Evict data before ").append(date).append("\n");
			res.append("Results: \n");

			// Total evicted count, then the evicted count per day.
			int ruleIndex = 1;
			// The wording switches at one: a count of 1 gives 'There is 1 entry evicted', 0 gives
			// 'There is 0 entry evicted', and 2 gives 'There are 2 entries evicted'.
			res.append(rulePrefix).append(ruleIndex++).append(". There ").append(evictCnt <= 1 ? "is " : "are ").append(evictCnt).append(evictCnt <= 1 ? " entry evicted" : " entries evicted").append("\n");
			
			printEntities(res, this.evictCntMap, rulePrefix);
		}
		res.append("\n");
		return res.toString();
	}

	/**
	 * Lines follow HashMap iteration order, not date order; key 86,400,000 with a count of 3
	 * prints as '1) There are 3 entities in 01/02/1970'.
	 */
	private void printEntities(StringBuffer res, Map<Long, int[]> days, String rulePrefix) {
		int idx = 0;
		// Formats in UTC, the zone of the day keys (UTC midnights).
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (Map.Entry<Long, int[]> entry : days.entrySet()) {
			int entityCount = entry.getValue()[0];
			String dayString = format.format(new Date(entry.getKey()));
			idx++;
			res.append(rulePrefix).append("  ").append(idx).append(") There ").append(
				entityCount <= 1 ? "is " + entityCount + " entity " : "are " + entityCount + " entities ").append("in ").append(dayString).append("\n");
		}
	}

	/**
	 * Regions are leaves: added children are ignored, and getItems hands out a fresh empty list on
	 * each call, so adding to that list changes nothing here.
	 */
	@Override
	public void addItem(ItemData data) {
	}

	@Override
	public String getId() {
		return appId;
	}

	@Override
	public List<ItemData> getItems() {
		return new ArrayList<ItemData>();
	}

	@Override
	public void setId(String id) {
		this.appId = id;
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public Level getLevel() {
		return ItemData.Level.REGION;
	}

	@Override
	public String getDescription() {
		return "";
	}
}
