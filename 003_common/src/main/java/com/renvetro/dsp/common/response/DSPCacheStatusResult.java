/*
 * A result that holds a map from region path to an integer status and is serialized through
 * GemFire's DataSerializable. toData writes a one-entry HashMap keyed "regionStatus", and fromData
 * reads that map back and takes the same entry.
 */
package com.renvetro.dsp.common.response;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DSPCacheStatusResult implements DataSerializable {
	
	private static final long serialVersionUID = 1L;
	
	static {
		// Registers a factory under id 11009 so that GemFire can create an empty instance before
		// calling fromData. The id has to be unique among registered classes.
		Instantiator.register(new Instantiator(DSPCacheStatusResult.class, 11009) {
			public DataSerializable newInstance() {
				return new DSPCacheStatusResult();
			}
		}, false);
	}

	// status per region path
	private Map<String, Integer> regionStatus;

	public DSPCacheStatusResult() {
	}

	public Map<String, Integer> getRegionStatus() {
		return regionStatus;
	}

	public void setRegionStatus(Map<String, Integer> regionStatus) {
		this.regionStatus = regionStatus;
	}

	@Override
	public void fromData(DataInput in) throws IOException,
			ClassNotFoundException {
		HashMap<String, Object> map = DataSerializer.readHashMap(in);
		// A null map gives a null status. The raw cast accepts whatever value was stored under the
		// key.
		this.regionStatus = (Map)(map != null ? map.get("regionStatus") : null);
	}

	@Override
	public void toData(DataOutput out) throws IOException {
		DataSerializer.writeHashMap(getAttributes(), out);
	}
	
	/**
	 * toData writes whatever this method returns, so any entry added here is serialized.
	 */
	protected HashMap<String, Object> getAttributes() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("regionStatus", this.regionStatus);
		return res;
	}
}
