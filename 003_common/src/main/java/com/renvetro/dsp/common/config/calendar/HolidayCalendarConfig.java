/*
 * Holds one holiday calendar read from XML: a few scalar header values, a map of holidays keyed by
 * day number, and a list of weekend entries. The parser fills it through the setters and
 * addHoliday, so every holiday must go through addHoliday to get its day key. toString dumps every
 * value for logging.
 */
package com.renvetro.dsp.common.config.calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayCalendarConfig{
	
	public String getActionC() {
		return actionC;
	}

	public void setActionC(String actionC) {
		this.actionC = actionC;
	}

	public int getClndrC() {
		return clndrC;
	}

	public void setClndrC(int clndrC) {
		this.clndrC = clndrC;
	}

	public String getClndrCDscrpt() {
		return clndrCDscrpt;
	}

	public void setClndrCDscrpt(String clndrCDscrpt) {
		this.clndrCDscrpt = clndrCDscrpt;
	}

	public int getEntityI() {
		return entityI;
	}

	public void setEntityI(int entityI) {
		this.entityI = entityI;
	}

	public String getScrSys() {
		return scrSys;
	}

	public void setScrSys(String scrSys) {
		this.scrSys = scrSys;
	}

	public long getValidD() {
		return validD;
	}

	public void setValidD(long validD) {
		this.validD = validD;
	}

	/**
	 * Returns the live map, not a copy. Keys are the day numbers computed in addHoliday, so a
	 * lookup must use the same division.
	 */
	public Map<Long, OasysHolidayScheduleConfig> getHolidays() {
		return holidays;
	}

	public List<OasysWeekendScheduleConfig> getWeekends() {
		return weekends;
	}
	
	public void addHoliday(OasysHolidayScheduleConfig holiday){
		// The key is the holiday value divided by 86,400,000, the milliseconds in a day. For
		// example, 172,800,000 gives key 2. Integer division drops any time of day, and a second
		// holiday on the same day replaces the first.
		this.holidays.put(holiday.getHldyD()/(1000*3600*24), holiday);
	}

	public void setWeekends(List<OasysWeekendScheduleConfig> weekends) {
		this.weekends = weekends;
	}

	private String actionC = "";
	private int clndrC;
	private String clndrCDscrpt;	
	private int entityI;
	private Map<Long, OasysHolidayScheduleConfig> holidays = new HashMap<Long, OasysHolidayScheduleConfig>();
	private List<OasysWeekendScheduleConfig> weekends = new ArrayList<OasysWeekendScheduleConfig>();
	private String scrSys;
	private long validD;



	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("actionC: " + this.actionC).append("\n");
		sb.append("clndrC: " + this.clndrC).append("\n");
		sb.append("clndrCDscrpt: " + this.clndrCDscrpt).append("\n");
		sb.append("entityI: " + this.entityI).append("\n");
		sb.append("scrSys: " + this.scrSys).append("\n");
		sb.append("validD: " + this.validD).append("\n");
		
		
		// Holidays print in HashMap iteration order, numbered from 0 by this separate counter.
		// Weekends then restart their numbering at 0.
		int j = 0;
		for(OasysHolidayScheduleConfig holidayConfig : this.holidays.values()){
			sb.append(j + ": " + holidayConfig.toString()).append("\n");
			j++;
		}
		
		for(int i = 0; i < this.weekends.size(); i++){
			sb.append(i + ": " + this.weekends.get(i)).append("\n");
		}
		
		return sb.toString();
	}
	

	
}
