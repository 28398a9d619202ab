/*
 * A request that carries a region path and an array of region info type names, plus an optional
 * callback map. It converts itself to and from a DSPSerializedRequest by storing both fields under
 * the attribute keys "regionPath" and "regionInfoType". On the read side, the type array is
 * rebuilt element by element into a fresh String[].
 */
package com.renvetro.dsp.common.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Region info request
 */

public class RegionInfoRequest extends DSPBaseRequest {

	// region path for query
	private String regionPath;
	// region query type
	private String[] regionInfoType;
/**
 * Leaves the path, callback and types null until the setters or fromSerializedRequest fill them.
 */
public RegionInfoRequest(){this(null, null, null) ;}
	public RegionInfoRequest(String reqRegionPath, String[] reqRegionInfoType) {
		this(reqRegionPath, null, reqRegionInfoType);
	}
	
	public RegionInfoRequest(String reqRegionPath, Map<String, ? extends Serializable> reqCallback, String[] reqRegionInfoType) {
		super(DSPRequestType.REGIONINFO);
		this.regionPath = reqRegionPath;
		// callback is inherited from DSPBaseRequest and is set directly, because the base
		// constructor called here takes only the request type.
		this.callback = reqCallback;
		this.regionInfoType = reqRegionInfoType;
	}

	public String getRegionPath() {
		return regionPath;
	}

	public void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public String[] getRegionInfoType() {
		return regionInfoType;
	}

	public void setRegionInfoType(String[] regionInfoType) {
		this.regionInfoType = regionInfoType;
	}

	@Override
	public void fromSerializedRequest(DSPSerializedRequest req) {
		super.fromSerializedRequest(req);
		setRegionPath((String)req.getAttribute("regionPath"));
		// Goes through convertToStringArray, so the attribute is accepted whether it arrives as a
		// String[] or as a generic Object[].
		setRegionInfoType(convertToStringArray(req.getAttribute("regionInfoType")));
	}

	private String[] convertToStringArray(Object objArray)
	{
		String[] strArr = null;
		// A String[] also matches Object[] through array covariance, so it is copied as well. For
		// example, {"a", "b"} becomes a new {"a", "b"} via toString. Only null reaches the else
		// branch without error, and the cast there yields null.
		if (objArray instanceof Object[])
		{
			Object[] array = (Object[])objArray;
			strArr = new String[array.length];
			for (int i=0; i<array.length; i++)
			{
				strArr[i] = array[i].toString();
			}
		}
		else
		{
			strArr = (String[])objArray;
		}
		
		return strArr;
	}
	
	@Override
	public DSPSerializedRequest toSerializedRequest() {
		DSPSerializedRequest req = super.toSerializedRequest();
		req.putAttribute("regionPath", regionPath);
		req.putAttribute("regionInfoType", regionInfoType);
		return req;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RegionInfoRequest{");
		builder.append(super.toString());
		builder.append(",");
		// regionInfoType is not included in the text.
		builder.append("RegionPath: [").append(regionPath).append("]}");
		return builder.toString();
	}

}
