/*
 * Holds the facts parsed from one OQL query: the region path, the projection, distinct and count
 * flags, the selected names, the rebuilt where condition and any RDSI values. OQLParser, in the
 * same package, creates it with the raw query text and then fills it through the protected and
 * public setters.
 */
package com.renvetro.dsp.client.gemfire.util;

import java.util.ArrayList;
import java.util.List;

public class OQLModel {

	private String oql;
	private String regionPath;
	private boolean isDisinct;
	private boolean isProjection;
	private List<String> selects;
	private boolean isCounterQuery;
	private String whereCondition;
	private String whereOrgCondition;
	private boolean isVirtualQuery;
	/**
	 * Starts as an empty list rather than null, so callers can iterate it even when no RDSI values
	 * were found.
	 */
	private List<Long> rdsiInSetList=new ArrayList<Long>();
	
	/**
	 * The result depends on two fields: the stored flag counts only when there is no projection.
	 * SELECT * with where RDSI=121L gives true, while any SELECT of named fields gives false.
	 */
	public boolean isVirtualQuery() {
		if(isProjection)//select count(RDSI) not virtual
			return false;
		return isVirtualQuery;
	}

	public void setVirtualQuery(boolean isVirtualQuery) {
		this.isVirtualQuery = isVirtualQuery;
	}

	public boolean isCounterQuery() {
		return isCounterQuery;
	}

	protected void setCounterQuery(boolean isCounterQuery) {
		this.isCounterQuery = isCounterQuery;
	}

	public boolean isDisinct() {
		return isDisinct;
	}

	protected void setDisinct(boolean isDisinct) {
		this.isDisinct = isDisinct;
	}

	public boolean isProjection() {
		return isProjection;
	}

	protected void setProjection(boolean isProjection) {
		this.isProjection = isProjection;
	}

	public String getRegionPath() {
		return regionPath;
	}

	protected void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public List<String> getSelects() {
		return selects;
	}

	protected void setSelects(List<String> selects) {
		this.selects = selects;
	}

	
	public OQLModel(String oql) {
		this.oql = oql;
	}

	/**
	 * Debug dump of the fields. It prints the stored virtual flag, not the result of
	 * isVirtualQuery(), and leaves out the original where condition.
	 */
	public String toString() {
		StringBuffer info = new StringBuffer();
		info.append("OQL: " + oql + "\n");
		info.append("IsProjection: " + isProjection + "\n");
		info.append("IsDisinct: " + isDisinct + "\n");
		info.append("RegionPath: " + regionPath + "\n");
		info.append("Selects: " + selects + "\n");
		info.append("IsCounterQuery: " + isCounterQuery + "\n");
		info.append("WhereCondition: " + whereCondition + "\n");
		info.append("IsVirtualQuery: " + isVirtualQuery + "\n");
		info.append("RdsiInSetList: " + rdsiInSetList + "\n");
		return info.toString();
	}

	public String getWhereCondition() {
		return whereCondition;
	}

	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}

	public List<Long> getRdsiInSetList() {
		return rdsiInSetList;
	}

	public void setRdsiInSetList(List<Long> rdsiInSetList) {
		this.rdsiInSetList = rdsiInSetList;
	}

	public String getWhereOrgCondition() {
		return whereOrgCondition;
	}

	public void setWhereOrgCondition(String whereOrgCondition) {
		this.whereOrgCondition = whereOrgCondition;
	}
}
