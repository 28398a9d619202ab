/*
 * Carries six optional string attributes of a batch job. All are null until set, with plain
 * getters and setters and no validation. BatchJob.begin(JobAttributes) hands the instance to the
 * service's jobStart as it is, while begin() sends null. A service must therefore handle both a
 * missing instance and missing single values.
 */
package com.renvetro.dsp.common.batch;

// Attributes describing a batch job, passed to
// BatchJobServiceAware.jobStart when the job begins.
public class JobAttributes {

	private String srcSys = null;
	private String regionCode = null;
	private String contribSys = null;
	private String contribType = null;
	private String dataValType = null;
	private String dataVal = null;

	public String getSrcSys() {
		return srcSys;
	}

	public void setSrcSys(String srcSys) {
		this.srcSys = srcSys;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getContribSys() {
		return contribSys;
	}

	public void setContribSys(String contribSys) {
		this.contribSys = contribSys;
	}

	public String getContribType() {
		return contribType;
	}

	public void setContribType(String contribType) {
		this.contribType = contribType;
	}

	public String getDataValType() {
		return dataValType;
	}

	public void setDataValType(String dataValType) {
		this.dataValType = dataValType;
	}

	public String getDataVal() {
		return dataVal;
	}

	public void setDataVal(String dataVal) {
		this.dataVal = dataVal;
	}

}
