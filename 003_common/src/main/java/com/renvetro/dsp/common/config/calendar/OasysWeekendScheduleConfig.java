/*
 * Holds one weekend entry as the raw wkEndDay text from the XML; toString prints it on one
 * labelled line.
 */
package com.renvetro.dsp.common.config.calendar;

public class OasysWeekendScheduleConfig  {
	
	public String getWkEndDay() {
		return wkEndDay;
	}

	public void setWkEndDay(String wkEndDay) {
		this.wkEndDay = wkEndDay;
	}

	private String wkEndDay;

	

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("wkEndDay: " + this.wkEndDay).append("\n"); 
		return sb.toString();
	}
	

}
