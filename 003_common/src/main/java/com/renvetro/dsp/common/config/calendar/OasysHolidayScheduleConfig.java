/*
 * Holds one holiday entry, a numeric hldyD value and a name; HolidayCalendarConfig keys it by
 * hldyD divided by the milliseconds in a day.
 */
package com.renvetro.dsp.common.config.calendar;

public class OasysHolidayScheduleConfig  {
	
	public long getHldyD() {
		return hldyD;
	}

	public void setHldyD(long hldyD) {
		this.hldyD = hldyD;
	}

	public String getHldyNam() {
		return hldyNam;
	}

	public void setHldyNam(String hldyNam) {
		this.hldyNam = hldyNam;
	}

	private long hldyD;
	private String hldyNam;
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("hldyD: " + this.hldyD).append("\n");
		sb.append("hldyNam: " + this.hldyNam).append("\n");		
		return sb.toString();
	}
	

}
