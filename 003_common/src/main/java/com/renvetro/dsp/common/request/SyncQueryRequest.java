/*
 * A SYNCQUERY request that carries an OQL query string, the region path it targets and an optional
 * callback map. The two fields travel in a DSPSerializedRequest under the keys "oql" and
 * "regionPath". toSerializedRequest writes them after the base attributes, and
 * fromSerializedRequest reads them back after restoring the base fields.
 */
package com.renvetro.dsp.common.request;

import java.io.Serializable;
import java.util.Map;

/*
 * OQL query request against a region.
 *
 */
public class SyncQueryRequest extends DSPBaseRequest {

	// query
	private String oql;
	// region
	private String regionPath;
	
	/**
	 * Leaves oql and regionPath null until the setters or fromSerializedRequest fill them.
	 */
	public SyncQueryRequest() {
		super(DSPRequestType.SYNCQUERY);
	}
	
	public SyncQueryRequest(String reqOql, String reqRegionPath) {
		super(DSPRequestType.SYNCQUERY);
		this.oql = reqOql;
		this.regionPath = reqRegionPath;
	}

	public SyncQueryRequest(String reqOql, String reqRegionPath, Map<String, ? extends Serializable> reqCallback) {
		super(DSPRequestType.SYNCQUERY);
		this.oql = reqOql;
		this.regionPath = reqRegionPath;
		this.callback = reqCallback;
	}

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
	
	@Override
	public void fromSerializedRequest(DSPSerializedRequest req) {
		// Base attributes are restored first. The key names read here must match the ones written
		// in toSerializedRequest, or the fields come back null.
		super.fromSerializedRequest(req);
		setOql((String)req.getAttribute("oql"));
		setRegionPath((String)req.getAttribute("regionPath"));
	}
	
	@Override
	public DSPSerializedRequest toSerializedRequest() {
		DSPSerializedRequest req = super.toSerializedRequest();
		req.putAttribute("oql", oql);
		req.putAttribute("regionPath", regionPath);
		return req;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SyncQueryRequest{");
		builder.append(super.toString());
		builder.append(",");
		// Both fields are printed, each wrapped in brackets, after the base request text.
		builder.append("RegionPath: [").append(regionPath).append("],");
		builder.append("OQL: [").append(oql).append("]").append("}");
		return builder.toString();
	}
}
