/*
 * Holds the parts of one OQL query after parsing: its region path, select list, where clause,
 * flags for distinct, projection, count and virtual queries, and any DSPIs listed in an "in set".
 * The constructor keeps only the query text, so every other field has its default until a setter
 * runs. Setters for the select shape are protected, while those for the where clause, the DSPI
 * list and the virtual flag are public.
 */
package com.renvetro.dsp.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is belong to the data model layer. It store the parsed oql
 */
public class OQLModel {
	
	private String oql;
	private String regionPath;
	private boolean isDisinct;
	private boolean isProjection;
	private List<String> selects;
	// count(*)/count(filed)/count(distinct field) for gemfire
	private boolean isCounterQuery;
	private String whereCondition;
	private String whereOrgCondition;
	private boolean isVirtualQuery;
	/**
	 * Starts as an empty list, not null, so code that calls isEmpty on it works before a list is
	 * set.
	 */
	private List<Long> dspiInSetList = new ArrayList<Long>();


	public boolean isVirtualQuery() {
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
	
	public String getOQL(){
		return oql;
	}
	
	/**
	 * Lists the fields one per line for logging. whereOrgCondition is the only field it leaves
	 * out.
	 */
	public String toString(){
		
		StringBuffer info=new StringBuffer();
		info.append("OQL: "+this.oql + "\n");
		info.append("IsProjection: "+this.isProjection + "\n");
		info.append("IsDisinct: "+this.isDisinct + "\n");
		info.append("RegionPath: "+this.regionPath + "\n");
		info.append("Selects: "+this.selects + "\n");
		info.append("IsCounterQuery: "+this.isCounterQuery + "\n");
		info.append("WhereCondition: "+this.whereCondition + "\n");
		info.append("IsVirtualQuery: "+this.isVirtualQuery + "\n");
		info.append("DspiInSetList: "+this.dspiInSetList + "\n");
		return info.toString();
	}
	
	public String getWhereCondition() {
		return whereCondition;
	}
	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}
	public List<Long> getDspiInSetList() {
		return dspiInSetList;
	}
	public void setDspiInSetList(List<Long> dspiInSetList) {
		this.dspiInSetList = dspiInSetList;
	}
	public String getWhereOrgCondition() {
		return whereOrgCondition;
	}
	public void setWhereOrgCondition(String whereOrgCondition) {
		this.whereOrgCondition = whereOrgCondition;
	}

	
}
