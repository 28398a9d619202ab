/*
 * Keeps a string-keyed map only as the bytes produced by DataSerializationUtil.mapToByteArray, and
 * decodes them on demand with the one-argument mapFromByteArray. toData and fromData move just
 * that byte array, so the map is rebuilt only when getDeserializedValue or objectAsString is
 * called.
 */
package com.renvetro.dsp.common.model.internal;

import com.renvetro.dsp.common.model.DSPModel;
import com.renvetro.dsp.common.model.util.DataSerializationUtil;
import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public class DSPSerializedMap implements DataSerializable, DSPModel {
	private static final long serialVersionUID = 1L;
	private byte[] value;
	
	static {
		// Lets GemFire build an empty instance through the private constructor before calling
		// fromData.
		Instantiator.register(new Instantiator(DSPSerializedMap.class, 10005) {
			@Override
			public DataSerializable newInstance() {
				return new DSPSerializedMap();
			}
		}, false);
	}

	private DSPSerializedMap() {
	}
	
	public DSPSerializedMap(byte[] value) {
		this.value = value;
	}
	
	/**
	 * Encodes at once, so later changes to the passed map are not reflected in the stored bytes.
	 */
	public DSPSerializedMap(Map<String, ? extends Serializable> map) throws IOException {
		this.value = DataSerializationUtil.mapToByteArray(map);
	}

	public Map<String, Serializable> getDeserializedValue() throws IOException, ClassNotFoundException {
		return DataSerializationUtil.mapFromByteArray(value); 
	}
	
	public byte[] getSerializedValue() {
		return this.value;
	}
	
	@Override
	public void fromData(DataInput dataInput) throws IOException, ClassNotFoundException {
		this.value = DataSerializer.readByteArray(dataInput);
	}

	@Override
	public void toData(DataOutput dataOutput) throws IOException {
		DataSerializer.writeByteArray(this.value, dataOutput);		
	}

	@Override
	public String objectAsString() {
		// Decoding failures are written into the returned text instead of being thrown, so
		// printing a value with bad bytes still returns a string.
		StringBuilder buf = new StringBuilder();
		try {
			Map<String, Serializable> map = getDeserializedValue();
			for (Map.Entry<String, ? extends Serializable> entry : map.entrySet()) {
				buf.append(entry.getKey()).append(":[").append(entry.getValue()).append("]\n");
			}
		}
		catch (Exception ex) {
			buf.append("Error when deserialize map:" + ex.getMessage());
		}
		
		return buf.toString();
	}
}
