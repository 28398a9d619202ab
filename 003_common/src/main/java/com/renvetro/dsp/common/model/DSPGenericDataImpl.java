/*
 * A generic data record that adds a raw byte payload and two string-keyed maps to the common
 * header fields: metaData, filled by the typed add methods and addMetaData, and varMetaData,
 * filled by addVarMetaData. It can be built from a DSPGenericPayloadImpl by copying the header
 * fields, payload and both maps; the var map arrives serialized and is deserialized during
 * construction. Payload conversion in both directions goes through a caller-supplied
 * DSPPayloadTransformer. The getters hand back the live field objects rather than copies, so a
 * caller's changes reach this record.
 */
package com.renvetro.dsp.common.model;

import com.renvetro.dsp.common.model.def.validator.DSPModelValidateException;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.model.internal.DSPSerializedMap;
import com.renvetro.dsp.common.model.util.DataSerializationUtil;
import com.renvetro.dsp.common.model.util.MetaDataValidator;
import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class DSPGenericDataImpl.
 */
public class DSPGenericDataImpl extends AbstractDSPDataModel implements
		DSPGenericDataModel {
    
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(DSPGenericDataImpl.class);

    protected byte[] payload;
	/**
	 * Holds values admitted by the typed adders or by MetaDataValidator.isPrimitive. Putting a key
	 * again replaces its earlier value.
	 */
	protected Map<String, Serializable> metaData = new HashMap<String, Serializable>();
    /**
     * Holds values admitted by MetaDataValidator.isValidVarMetaData, and is printed without the
     * asterisk prefix that metaData entries get.
     */
    protected Map<String, Serializable> varMetaData = new HashMap<String, Serializable>();

	public DSPGenericDataImpl() {
	}

    public DSPGenericDataImpl(DSPGenericPayloadImpl data) throws DSPModelValidateException {
        this.asOfD = data.getAsOfD();
        this.dspI = data.getDSPI();
        this.pubIP = data.getPubIPAddress();
        this.urn = data.getURN();
        this.userID = data.getPubUserID();
        this.payload = data.getPayload();
        // A null source map leaves metaData empty instead of failing.
        if (data.getMetaData() != null) {
            metaData.putAll(data.getMetaData());
        }
        try {
            DSPSerializedMap map = data.getVarMetaData();
            // A null serialized map leaves varMetaData empty. Any exception, including a failed
            // deserialization, is rethrown as DSPModelValidateException.
            Map<String, Serializable> varMap = (map == null) ? null : map.getDeserializedValue();
            if (varMap != null) {
                varMetaData.putAll(varMap);
            }
        } catch (Exception e) {
            throw new DSPModelValidateException("Unable to deserialize attribute map.", e);
        }
    }
	
	@Override
	public Map<String, ? extends Serializable> getMetaData() {
		return metaData;
	}

	
	@Override
	public byte[] getPayload() {
		return payload;
	}

	@Override
	public Object getPayloadAsObject(DSPPayloadTransformer<?> transformer) {
		// Without a transformer the raw byte array itself comes back, so the result's type depends
		// on whether one was given.
		if (transformer != null) {
			return transformer.transformToObject(payload);
		} else {
			return payload;
		}
	}

	@Override
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.dsp.common.model.DSPModel#objectAsString()
	 */
	@Override
	public String objectAsString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("URN: [").append(urn).append("]\n");
		buf.append("DSPI: [").append(dspI).append("]\n");
		buf.append("AsOfD: [").append(asOfD > 0 ? CommonUtilities.DateUtil.formatTime(asOfD) : "null").append(" (").append(asOfD).append(")]\n");
		// Comparing with NULL_STRING, which is null, is a null check, so a missing value prints as
		// the word "null".
		buf.append("PubUserID: [").append(userID == DSPModel.NULL_STRING ? "null" : userID).append("]\n");
		buf.append("PubIPAddress: [").append(pubIP == DSPModel.NULL_STRING ? "null" : pubIP).append("]\n");
		// Entries here are prefixed with "*", which tells them apart from the varMetaData entries
		// printed next with no prefix.
		for (Map.Entry<String, Serializable> entry : metaData.entrySet()) {
			buf.append("*").append(entry.getKey()).append(": [")
					.append(entry.getValue()).append("]\n");
		}

        for (Map.Entry<String, Serializable> entry : varMetaData.entrySet()) {
            buf.append(entry.getKey()).append(": [").append(entry.getValue()).append("]\n");
        }
        
		// The payload is rendered through DataSerializationUtil.parseByteArray rather than as raw
		// bytes.
		buf.append("Data:[").append(DataSerializationUtil.parseByteArray(payload)).append("]\n");

		return buf.toString();
	}

	@Override
	public <T> void setPayloadAsObject(T obj,
			DSPPayloadTransformer<T> transformer) {
		// Unlike getPayloadAsObject there is no null branch here, so a null transformer throws
		// NullPointerException.
		this.payload = transformer.transformFromObject(obj);
	}

	@Override
	public void addBooleanMetaData(String key, boolean value) {
		metaData.put(key, value);
	}

	@Override
	public void addByteMetaData(String key, byte value) {
		metaData.put(key, value);
	}

	@Override
	public void addCharMetaData(String key, char value) {
		// Stored as a one-character String, for example 'x' becomes "x", so reading the entry back
		// gives a String, not a Character.
		metaData.put(key, value + "");
	}

	@Override
	public void addDoubleMetaData(String key, double value) {
		metaData.put(key, value);
	}

	@Override
	public void addFloatMetaData(String key, float value) {
		metaData.put(key, value);
	}

	@Override
	public void addIntMetaData(String key, int value) {
		metaData.put(key, value);
	}

	@Override
	public void addLongMetaData(String key, long value) {
		metaData.put(key, value);
	}

	@Override
	public void addShortMetaData(String key, short value) {
		metaData.put(key, value);
	}

	@Override
	public void addStringMetaData(String key, String value) {
		// A null value is dropped with a warning, and any value already stored under the key stays
		// in place.
		if (value != null) {
			metaData.put(key, value);
		} else {
			logger.warn("Ingored the null value for field [" + key + "] in metaData");
		}
	}
	
	@Override
	public void addMetaData(String key, Serializable value){
	    // Admission is decided by MetaDataValidator.isPrimitive; a rejected value causes an
	    // IllegalArgumentException naming its class.
	    if(MetaDataValidator.isPrimitive(value)){
	        metaData.put(key, value);
	    }else{
	        throw new IllegalArgumentException("Unsupported value type: "+value.getClass()+". Only primitive types and String are allowed.");
	    }
	}

	@Override
	public Map<String, ? extends Serializable> getVarMetaData() {
        return varMetaData;
    }

    @Override
    public void addVarMetaData(String key, Serializable value) {
        // Admission is decided by MetaDataValidator.isValidVarMetaData; a rejected value causes an
        // IllegalArgumentException.
        if (MetaDataValidator.isValidVarMetaData(value)) {
            varMetaData.put(key, value);
        } else {
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass()
                    + ". Only primitive types and String are allowed.");
        }
    }
	
}
