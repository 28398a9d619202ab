/*
 * Event carrying a key, a serializable payload, a distribution key and a callback map,
 * serializable both by Java serialization and by GemFire DataSerializer. The static block
 * registers an Instantiator under id 11008, so a receiver can create an empty event through the
 * private constructor before fromData fills it. toData and fromData must keep the same field
 * order: distribution key, data, callback.
 */
package com.renvetro.dsp.common.model.internal;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public class DSPDistributionEvent implements DataSerializable, Serializable {

	private static final long	  serialVersionUID	= 1L;

	
	static {
		// Registration runs when the class is first initialized, which ServerModelInitializer
		// triggers by loading it by name.
		Instantiator.register(new Instantiator(DSPDistributionEvent.class, 11008) {
			public DataSerializable newInstance() {
				return new DSPDistributionEvent();
			}
		},false);
	}
	
	/**
	 * key is set only by the constructors and is not written by toData, so an event rebuilt by
	 * fromData has a null key.
	 */
	private Object key;
	private Serializable data;
	private String distributeKey;
	private HashMap <String, Serializable> callback;
	
	public Serializable getData() {
		return data;
	}

	public void setData(Serializable data) {
		this.data = data;
	}

	public HashMap <String, Serializable> getCallback() {
		return callback;
	}

	public String getDistributeKey() {
		return distributeKey;
	}

	public void setDistributeKey(String distributeKey) {
		this.distributeKey = distributeKey;
	}

	public Object getKey() {
		return key;
	}

	public DSPDistributionEvent(Object key,Serializable data,HashMap <String, Serializable> callback) {
		this.key=key;
		this.data=data;
		this.callback=callback;
	}
	
	public DSPDistributionEvent(Object key,Serializable data,HashMap <String, Serializable> callback,String pubKey) {
		this.key=key;
		this.data=data;
		this.callback=callback;
		this.distributeKey=pubKey;
	}
	
	private DSPDistributionEvent(){		
	}
	
	@Override
	public void fromData(DataInput dataInput) throws IOException,
			ClassNotFoundException {
				
		distributeKey = DataSerializer.readString(dataInput);
		data=DataSerializer.readObject(dataInput);
		callback=DataSerializer.readObject(dataInput);
	}

	@Override
	public void toData(DataOutput dataOutput) throws IOException {
		DataSerializer.writeString(distributeKey,dataOutput);
		DataSerializer.writeObject(data,dataOutput);
		DataSerializer.writeObject(callback, dataOutput);
	}
}
