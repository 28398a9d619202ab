/*
 * Holds one generic data record (a byte payload, model-validated metadata and overflow metadata)
 * and encodes it for GemFire. The copying constructor takes header fields and payload from a
 * DSPGenericDataModel and runs the model's validator to fill metaData. It then stores every other
 * field in varMetaData as serialized bytes. toData and fromData add the payload and the metadata
 * after the superclass fields, as either a positional object array or a name/value byte map
 * depending on optimizeMeta. varMetaData and that flag travel through the getBaseFields and
 * setupBaseFields slots instead. The model's key fields drive getIdentifier and the markers in
 * objectAsString.
 */
package com.renvetro.dsp.common.model.internal;

import com.renvetro.dsp.common.model.DSPGenericDataModel;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.def.validator.DSPModelValidateException;
import com.renvetro.dsp.common.model.util.DataSerializationUtil;
import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSPGenericPayloadImpl extends AbstractDSPInternalDataModel implements DSPGenericPayloadModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Raw bytes kept and serialized as given, with no copying or checking.
	 */
	private byte[] payload;
	/**
	 * Joins the values of the model's key fields that are present in metaData with ^, in key-field
	 * order, and drops the trailing separator. For keys [a, b] with a=1 and b=2 the result is
	 * "1^2"; with only a=1 it is "1". Null metaData or no key present gives an empty string. A key
	 * present with a null value adds the text null.
	 */
	@Override
	public String getIdentifier() {
		String indentify="";
		if (metaData!=null){
			List<String> keyFields=ModelDefController.getInstance().getModelDefinition(modelID).getKeyFields();
			for (String keyField:keyFields){
				if (metaData.containsKey(keyField)){
					indentify+=metaData.get(keyField)+"^";
				}
			}
		}
		if (indentify.length()>0) return indentify.substring(0,indentify.length()-1);
		else return indentify;
	}

	/**
	 * Validated metadata; fromData sets it to null when it reads back empty, so callers of
	 * getMetaData must handle null.
	 */
	private DSPStructMap<Serializable> metaData;
	/**
	 * Fields outside metaData, held only as serialized bytes; null when there were none.
	 */
	private DSPSerializedMap varMetaData;
	/**
	 * Selects the metadata encoding in toData and fromData, so the reader must hold the same value
	 * as the writer when the metadata is read; it is also carried as a base-field slot.
	 */
	private boolean optimizeMeta = false;
	
	static {
		// Registers a no-argument factory with GemFire under a fixed class id so incoming data can
		// be rebuilt as this type; the id must not clash with other registered instantiators.
		Instantiator.register(new Instantiator(DSPGenericPayloadImpl.class, 10001) {
			@Override
			public DataSerializable newInstance() {
				return new DSPGenericPayloadImpl();
			}
		}, false);
	}
	
	public boolean isOptimizeMeta() {
		return optimizeMeta;
	}

	public void setOptimizeMeta(boolean optimizeMeta) {
		this.optimizeMeta = optimizeMeta;
	}

	/**
	 * Used by the instantiator before fromData runs; starts with an empty metaData.
	 */
	public DSPGenericPayloadImpl(){
		metaData=new DSPStructMap<Serializable>();
	}
	
	public DSPGenericPayloadImpl(short modelID,DSPGenericDataModel data) throws DSPModelValidateException{
		metaData=new DSPStructMap<Serializable>();
		this.modelID=modelID;
		asOfD=data.getAsOfD();
		dspI=data.getDSPI();
		pubIP=data.getPubIPAddress();
		urn=data.getURN();
		userID=data.getPubUserID();
		payload=data.getPayload();
		// Order matters here: the validator must fill metaData before addUnmatchedFieldsToVarMeta
		// compares keys against it.
		DataSerializationUtil.getModelDefController().getModelValidator(modelID).validate(data.getMetaData(),metaData);
		addUnmatchedFieldsToVarMeta(data);
	}
	
	//fields not accepted into metaData by the validator are kept in varMetaData
	private void addUnmatchedFieldsToVarMeta(DSPGenericDataModel data) throws DSPModelValidateException {
		try {
			// The source's var metadata goes in first, so a rejected metadata field with the same
			// name overwrites it; varMetaData stays unset when nothing is left over.
			Map<String, Serializable> map = new HashMap<String, Serializable>();
			
			map.putAll(data.getVarMetaData());
			
			for (String key : data.getMetaData().keySet()) {
				if (!metaData.containsKey(key)) {
					map.put(key, data.getMetaData().get(key));
				}
			}
			
			if (map.size() > 0) {
				varMetaData = new DSPSerializedMap(map);
			}
		}
		catch (IOException ex) {
			// A failure to encode the leftover map surfaces as a validation error, so the
			// constructor fails.
			throw new DSPModelValidateException("Unable to store attributes map.", ex);
		}
	}
	
	@Override
	public byte[] getPayload() {
		return payload;
	}
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	@Override
	public Map<String, ? extends Serializable> getMetaData() {
		return metaData;
	}

	public void setMetaData(Map<String, ? extends Serializable> metaData) {
		// A null argument clears the field; otherwise entries are merged into the existing map,
		// not replaced, or into a new one when the field is null.
		if (metaData==null) this.metaData=null;
		else {
			if (this.metaData==null) this.metaData=new DSPStructMap<Serializable>();
			this.metaData.putAll(metaData);
		}
	}

	/**
	 * True when o is one of the model's key field names; the definition is looked up again on
	 * every call.
	 */
	private boolean isKey(Object o){
		List<String> keyFields=ModelDefController.getInstance().getModelDefinition(modelID).getKeyFields();
		if (keyFields.contains(o)) return true;
		else return false;
	}	
	@Override
	public String objectAsString() {
		// Writes header lines, then metadata with key fields tagged "key * " and others "*", then
		// var metadata, then a hex dump of the payload. The identifier line is skipped when it is
		// empty, and times of zero or less print as null.
		final StringBuilder buf = new StringBuilder();
		if (getIdentifier().length()>0) buf.append("Identifier: [").append(getIdentifier()).append("]\n");
		buf.append("URN: [").append(this.urn).append("]\n");
		buf.append("DSPI: [").append(this.dspI).append("]\n");
		buf.append("AsOfD: [").append(this.asOfD > 0 ? CommonUtilities.DateUtil.formatTime(this.asOfD) : "null").append(" (").append(this.asOfD).append(")]\n");
		buf.append("LocalAsOfD: [").append(this.localAsOfD > 0 ? CommonUtilities.DateUtil.formatTime(this.localAsOfD) : "null").append(" (").append(this.localAsOfD).append(")]\n");
		buf.append("PubUserID: [").append (this.userID == NULL_STRING ? "null" : this.userID).append("]\n");
		buf.append("PubIPAddress: [").append (this.pubIP == NULL_STRING ? "null" : this.pubIP).append("]\n");
		buf.append("JobID: [").append(this.jobID == NULL_LONG ? "null" : Long.valueOf(this.jobID)).append("]\n");
		buf.append("ModelID: [").append(this.modelID == NULL_SHORT ? "null" : Short.valueOf(this.modelID)).append("]\n");
		if (metaData!=null){
			for (Map.Entry<String, ? extends Serializable> entry : metaData.entrySet()) {
				if (isKey(entry.getKey())) {
					buf.append("key * ").append(entry.getKey()).append(":[").append(entry.getValue()).append("]\n");
				}
				else {
					buf.append("*").append(entry.getKey()).append(":[").append(entry.getValue()).append("]\n");
				}
			}
		}
		if (varMetaData != null) {
			buf.append(varMetaData.objectAsString());
		}
		buf.append("Payload:[").append(DataSerializationUtil.parseByteArray(this.payload)).append("]\n");
		return buf.toString();
	}
	
	/**
	 * Reads in the order toData writes: superclass part, payload, then metadata in the format
	 * optimizeMeta selects. An empty result is stored as null, so a record written with no
	 * metadata reads back with getMetaData returning null.
	 */
	@Override
	public void fromData(DataInput dataInput ) throws IOException, ClassNotFoundException {
		super.fromData(dataInput);
		payload=DataSerializer.readByteArray(dataInput);
		if (optimizeMeta) {
			metaData = DataSerializationUtil.metaDataFromObjectArray(DataSerializer.readObjectArray(dataInput), modelID);
		}
		else {
			metaData = DataSerializationUtil.mapFromByteArray(modelID, DataSerializer.readByteArray(dataInput));
		}
		
		if (metaData != null && metaData.size() == 0) {
			metaData = null;
		}
	}
	
	/**
	 * A null metaData is written as an empty array or a zero count, which fromData turns back into
	 * null.
	 */
	@Override
	public void toData(DataOutput dataOutput) throws IOException {
		super.toData(dataOutput);
		DataSerializer.writeByteArray(payload, dataOutput);
		
		if (optimizeMeta) {
			DataSerializer.writeObjectArray(DataSerializationUtil.metaDataToObjectArray(metaData, modelID), dataOutput);
		}
		else {
			DataSerializer.writeByteArray(DataSerializationUtil.mapToByteArray(metaData), dataOutput);
		}
	}

	/**
	 * Appends two slots after the superclass ones: the var metadata bytes, then optimizeMeta;
	 * setupBaseFields must read them in the same order.
	 */
	@Override
	protected Serializable[] getBaseFields() {
		Serializable[] base = super.getBaseFields();
		int len = base.length;
		Serializable[] ret = new Serializable[len + 2];
		System.arraycopy(base, 0, ret, 0, len);
		ret[len] = varMetaData != null ? varMetaData.getSerializedValue() : null;
		ret[len + 1] = optimizeMeta;
		
		return ret;
	}

	@Override
	protected int setupBaseFields(Serializable[] array) {
		int index = super.setupBaseFields(array);
		varMetaData = (array.length > index && array[index] != null && ((byte[])array[index]).length > 0) ? new DSPSerializedMap((byte[])array[index]) : null;
		optimizeMeta = (array.length > index + 1) && (array[index + 1] != null) ? (Boolean)array[index + 1] : false;
		return index + 2;
	}

	@Override
	public DSPSerializedMap getVarMetaData() {
		return varMetaData;
	}

	/**
	 * Wraps the bytes as given; they must be in the mapToByteArray format for getDeserializedValue
	 * to read them.
	 */
	public void setVarMetaData(byte[] attrs) {
		this.varMetaData = new DSPSerializedMap(attrs);
	}

	public void setVarMetaData(DSPSerializedMap map) {
		this.varMetaData = map;
	}
}
