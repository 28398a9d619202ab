/*
 * Read view of a generic record: identifier, raw payload, validated metadata and serialized
 * overflow metadata.
 */
package com.renvetro.dsp.common.model.internal;

import java.io.Serializable;
import java.util.Map;

public interface DSPGenericPayloadModel extends DSPInternalDataModel {
	
	String getIdentifier(); 

	byte[] getPayload();
	
	Map<String, ? extends Serializable> getMetaData();
	
	DSPSerializedMap getVarMetaData();
}
