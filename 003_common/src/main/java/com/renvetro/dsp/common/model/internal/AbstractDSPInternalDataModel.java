/*
 * Base for internal data models that adds a model ID and a local as-of time to the inherited
 * publication metadata and serializes all eight base fields as one array. toData writes
 * getBaseFields through DataSerializationUtil, and fromData reads the array back and maps each
 * slot onto a field with setupBaseFields. Unset fields travel as null: each NULL_ sentinel becomes
 * null on write and null becomes the sentinel again on read.
 */
package com.renvetro.dsp.common.model.internal;

import com.renvetro.dsp.common.model.AbstractDSPDataModel;
import com.renvetro.dsp.common.model.util.DataSerializationUtil;
import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.DataSerializable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public abstract class AbstractDSPInternalDataModel extends AbstractDSPDataModel implements DSPInternalDataModel, DataSerializable {

	private static final long serialVersionUID = 1L;
	protected short modelID = NULL_SHORT;
	protected long localAsOfD = NULL_DATE;
	/**
	 * Count of leading array slots owned by this class; setupBaseFields returns it as the first
	 * slot for subclass fields, so changing it shifts every subclass's layout.
	 */
	private static final int BASE_FIELDS_LENGTH = 8;
	
	//==========================================DSP META DATA============================================//
	
	public long getJobID() {
		return jobID;
	}
	public void setAsOfD(long asOfD) {
		this.asOfD = asOfD;
	}
	public void setPubIPAddress(String ip) {
		this.pubIP = ip;
	}
	
	public void setJobID(long jobID) {
		this.jobID = jobID;
	}
	public void setPubUserID(String userID) {
		this.userID = userID;
	}
	public void setURN(String urn) {
		this.urn = urn;
	}
	
	public short getModelID() {
		return modelID;
	}
	
	public void setModelID(short modelID) {
		this.modelID = modelID;
	}
	
	public void setDSPI(long dspI) {
		this.dspI = dspI;
	}
	
	public long getLocalAsOfD() {
		return this.localAsOfD;
	}
	
	public void setLocalAsOfD(long localAsOfD) {
		this.localAsOfD = localAsOfD;
	}
	
	//==========================================SerializableData=====================================//
	
	/**
	 * This method should be called in implementation of fromData() as first step.
	 * 
	 * @param array
	 * @return next position in the array, start position for the specific model fields
	 */
	protected int setupBaseFields(Serializable[] array)
	{
		int len = array.length;
		int index = BASE_FIELDS_LENGTH;
		// Each slot is read only when the array reaches it and it is non-null, so a short array
		// leaves trailing fields at their sentinels; e.g. length 6 fills slots 0 to 5 and leaves
		// jobID at NULL_LONG and localAsOfD at NULL_DATE. A slot of the wrong type throws
		// ClassCastException.
		modelID = (len > 0 && null != array[0] ? ((Short) array[0]).shortValue() : NULL_SHORT);
		asOfD = (len > 1 && null != array[1] ? ((Long) array[1]).longValue() : NULL_DATE); 
		userID = (len > 2 && null != array[2] ? (String) array[2] : NULL_STRING);
		pubIP = (len > 3 && null != array[3] ? (String) array[3] : NULL_STRING);
		urn = (len > 4 && null != array[4] ? (String) array[4] : NULL_STRING);
		dspI = (len > 5 && null != array[5] ? ((Long) array[5]).longValue() : NULL_LONG);
		jobID = (len > 6 && null != array[6] ? ((Long) array[6]).longValue() : NULL_LONG);
		localAsOfD = (len > 7 && null != array[7] ? ((Long) array[7]).longValue() : NULL_DATE);
		// Returns 8 even when the array is shorter, so subclasses must check length before reading
		// their own slots.
		return index;
	}
	
	/**
	 * This method should get all base-class fields in one array to call in toData() of Sub-class; 
	 * result could use DataSerializationUtil#writeArray 
	 */
	protected Serializable[] getBaseFields()
	{
		Serializable[] array = new Serializable[BASE_FIELDS_LENGTH];
		array[0] = modelID == NULL_SHORT? null : modelID;
		array[1] = asOfD == NULL_DATE? null : asOfD;
		// Strings are compared with NULL_STRING by reference, so only that exact instance becomes
		// null; an equal but distinct string is written as is.
		array[2] = userID == NULL_STRING ? null : userID;
		array[3] = pubIP == NULL_STRING? null : pubIP;
		array[4] = urn == NULL_STRING? null : urn;
		array[5] = dspI == NULL_LONG? null : dspI;
		array[6] = jobID == NULL_LONG? null : jobID;
		array[7] = localAsOfD == NULL_DATE? null : localAsOfD;
		
		return array;
	}
	
	@Override
	public void fromData(DataInput dataInput) throws IOException, ClassNotFoundException {
		Serializable[] array = DataSerializationUtil.readArray(dataInput);
		this.setupBaseFields(array);
	}

	@Override
	public void toData(DataOutput dataOutput) throws IOException {
		DataSerializationUtil.writeArray(this.getBaseFields(), dataOutput);
	}
	
	
	public String objectAsString() {
		StringBuilder sb = new StringBuilder(super.objectAsString());
		sb.append("ModelID:[").append(this.modelID).append("]\n");
		// Only times above zero are formatted; any other value prints as null, followed by the raw
		// number in parentheses.
		sb.append("LocalAsOfD: [").append(localAsOfD > 0 ? CommonUtilities.DateUtil.formatTime(localAsOfD) : "null")
			.append(" (").append(localAsOfD).append("]\n");
		return sb.toString();
	}

}
