/*
 * Holds one row of the batch job table and carries it between GemFire members as a
 * DataSerializable. toData writes the superclass state and then a 20-slot array built by
 * getBatchJobFields. fromData reads the superclass state and the array, and setupBatchJobFields
 * unpacks the array in the same slot order. A field left at its NULL_ marker travels as a null
 * slot and comes back as that marker, so both methods must list the fields in one order. The
 * static block registers a factory under id 10002 so a receiving member can create an empty record
 * before filling it.
 */
package com.renvetro.dsp.common.batch;

import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.model.util.DataSerializationUtil;
import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * Data model for the job record in the DSP batch table
 *
 */
public class BatchJobRecord extends AbstractDSPInternalDataModel implements DataSerializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start at the NULL_STRING marker, which getBatchJobFields writes as a null
	 * slot.
	 */
	private String srcSys = NULL_STRING;
	private String description = NULL_STRING;
	private String regnC = NULL_STRING;
	private String contribSys = NULL_STRING;

	private String contribType = NULL_STRING;
	private String dataValType = NULL_STRING;
	private String dataVal = NULL_STRING;
	private String dSPRegnNm = NULL_STRING;

	/**
	 * The four dates are epoch milliseconds; objectAsString turns them into a Date only when they
	 * are above zero.
	 */
	private long inputRecvdD = NULL_DATE;
	private long pubStartD = NULL_DATE;
	private long pubEndD = NULL_DATE;
	private long verifyCntD = NULL_DATE;

	/**
	 * The counts start at 0, but a null or missing slot on read sets them to NULL_INT, so a record
	 * that has been read back may differ from a fresh one.
	 */
	private int inputCnt = 0;
	private int pubCnt = 0;
	private int dSPRegnCnt = 0;

	private String status = NULL_STRING;
	private String comments = NULL_STRING;
	private String uuId = NULL_STRING;
	/**
	 * The timeout has its own NULL_LONG marker, separate from the NULL_DATE marker used by the
	 * date fields.
	 */
	private long timeout = NULL_LONG;
	private String action = NULL_STRING;

	static {
		// The factory lets GemFire build an empty record and then call fromData on it; id 10002
		// must map to this class on every member that exchanges records.
		Instantiator.register(new Instantiator(BatchJobRecord.class, 10002) {
			public DataSerializable newInstance() {
				return new BatchJobRecord();
			}
		}, false);
	}

	@Override
	public void fromData(DataInput in) throws IOException,
			ClassNotFoundException {
		// The superclass state is read first because toData writes it first.
		super.fromData(in);
		Serializable[] values = DataSerializationUtil.readArray(in);
		setupBatchJobFields(values);
	}

	@Override
	public void toData(DataOutput dataoutput) throws IOException {
		super.toData(dataoutput);
		DataSerializationUtil.writeArray(getBatchJobFields(), dataoutput);
	}

	/**
	 * Each step tests the slot and moves forward in one go with len > index++, then reads
	 * array[index - 1]. A slot past the end of a shorter array, or a null slot, gives the field
	 * its marker. For example, with a 3-element array srcSys, description and regnC are read and
	 * the other 17 fields get markers. Elements beyond slot 19 are ignored.
	 */
	protected void setupBatchJobFields(Serializable[] array) {
		int len = array.length;
		int index = 0;
		this.srcSys = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;

		this.description = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;

		this.regnC = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.contribSys = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.contribType = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.dataValType = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.dataVal = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.dSPRegnNm = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		// Slots 8 to 11 must hold Long values; any other type throws ClassCastException.
		this.inputRecvdD = (len > index++ && array[index - 1] != null) ? ((Long) array[index - 1])
				.longValue() : NULL_DATE;
		this.pubStartD = (len > index++ && array[index - 1] != null) ? ((Long) array[index - 1])
				.longValue() : NULL_DATE;
		this.pubEndD = (len > index++ && array[index - 1] != null) ? ((Long) array[index - 1])
				.longValue() : NULL_DATE;
		this.verifyCntD = (len > index++ && array[index - 1] != null) ? ((Long) array[index - 1])
				.longValue() : NULL_DATE;
		// Slots 12 to 14 must hold Integer values; a null slot gives NULL_INT, not the initial 0.
		this.inputCnt = (len > index++ && array[index - 1] != null) ? ((Integer) array[index - 1])
				.intValue() : NULL_INT;
		this.pubCnt = (len > index++ && array[index - 1] != null) ? ((Integer) array[index - 1])
				.intValue() : NULL_INT;
		this.dSPRegnCnt = (len > index++ && array[index - 1] != null) ? ((Integer) array[index - 1])
				.intValue() : NULL_INT;

		this.status = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.comments = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		this.uuId = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
		// Slot 18 must hold a Long; a null slot gives NULL_LONG.
		this.timeout = (len > index++ && array[index - 1] != null) ? ((Long) array[index - 1])
				.longValue() : NULL_LONG;

		this.action = (len > index++ && array[index - 1] != null) ? (String) array[index - 1]
				: NULL_STRING;
	}

	/**
	 * Slot order: 0 to 7 are the eight strings from srcSys to dSPRegnNm, 8 to 11 the dates, 12 to
	 * 14 the counts, 15 to 17 status, comments and uuId, 18 timeout and 19 action. Adding a field
	 * means enlarging the array here and reading it at the same position in setupBatchJobFields.
	 */
	protected Serializable[] getBatchJobFields() {
		Serializable[] array = new Serializable[20];
		int index = 0;

		// The test uses == and so compares references: only the marker object itself becomes null,
		// and a different string with the same content is written as it is.
		array[index++] = (srcSys == NULL_STRING) ? null : srcSys;
		array[index++] = (description == NULL_STRING) ? null : description;
		array[index++] = (regnC == NULL_STRING) ? null : regnC;

		array[index++] = (contribSys == NULL_STRING) ? null : contribSys;
		array[index++] = (contribType == NULL_STRING) ? null : contribType;
		array[index++] = (dataValType == NULL_STRING) ? null : dataValType;
		array[index++] = (dataVal == NULL_STRING) ? null : dataVal;
		array[index++] = (dSPRegnNm == NULL_STRING) ? null : dSPRegnNm;

		// Primitives are boxed, and a value equal to its marker becomes a null slot.
		array[index++] = (inputRecvdD == NULL_DATE) ? null : Long.valueOf(inputRecvdD);
		array[index++] = (pubStartD == NULL_DATE) ? null : Long.valueOf(pubStartD);
		array[index++] = (pubEndD == NULL_DATE) ? null : Long.valueOf(pubEndD);
		array[index++] = (verifyCntD == NULL_DATE) ? null : Long.valueOf(verifyCntD);
		array[index++] = (inputCnt == NULL_INT) ? null : Integer.valueOf(inputCnt);
		array[index++] = (pubCnt == NULL_INT) ? null : Integer.valueOf(pubCnt);
		array[index++] = (dSPRegnCnt == NULL_INT) ? null : Integer.valueOf(dSPRegnCnt);
		array[index++] = (status == NULL_STRING) ? null : status;
		array[index++] = (comments == NULL_STRING) ? null : comments;
		array[index++] = (uuId == NULL_STRING) ? null : uuId;
		array[index++] = (timeout == NULL_LONG) ? null : Long.valueOf(timeout);
		array[index++] = (action == NULL_STRING) ? null : action;
		return array;
	}

	/**
	 * Appends one "Name:[value]" line per field to the superclass text. A date that is zero or
	 * negative is shown as the word null, followed by its raw number, so pubStartD 0 prints
	 * "PubStartD:[null (0]".
	 */
	@Override
	public String objectAsString() {
		StringBuilder sb = new StringBuilder(super.objectAsString());
		sb.append("SrcSys:[").append(srcSys).append("]\n");
		sb.append("Description:[").append(description).append("]\n");
		sb.append("RegnC:[").append(regnC).append("]\n");
		sb.append("ContribSys:[").append(contribSys).append("]\n");
		sb.append("ContribTyp:[").append(contribType).append("]\n");
		sb.append("DataValTyp:[").append(dataValType).append("]\n");
		sb.append("DataVal:[").append(dataVal).append("]\n");
		sb.append("DSPRegnNm:[").append(dSPRegnNm).append("]\n");

		sb.append("InputRecvdD:[").append(
				(inputRecvdD > 0L ? new Date(inputRecvdD) : "null")).append(
				" (").append(inputRecvdD).append("]\n");

		sb.append("PubStartD:[").append(
				(pubStartD > 0L ? new Date(pubStartD) : "null")).append(" (")
				.append(pubStartD).append("]\n");

		sb.append("PubEndD:[").append(
				(pubEndD > 0L ? new Date(pubEndD) : "null")).append(" (")
				.append(pubEndD).append("]\n");

		sb.append("VerifyCntD:[").append(
				(verifyCntD > 0L ? new Date(verifyCntD) : "null")).append(" (")
				.append(verifyCntD).append("]\n");

		sb.append("InputCnt:[").append(inputCnt).append("]\n");
		sb.append("PubCnt:[").append(pubCnt).append("]\n");
		sb.append("DSPRegnCnt:[").append(dSPRegnCnt).append("]\n");

		sb.append("Status:[").append(status).append("]\n");
		sb.append("Comments:[").append(comments).append("]\n");
		sb.append("UUID:[").append(uuId).append("]\n");
		sb.append("Timeout:[").append(timeout).append("]\n");
		sb.append("Action:[").append(action).append("]\n");

		return sb.toString();
	}

	/**
	 * Returns whatever super.clone() yields. Every field here is a String or a primitive, so the
	 * copy can share the strings without one record's changes reaching the other.
	 */
	@Override
	public Object clone() {
		Object ret = null;
		try {
			ret = super.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen, this class implements Cloneable
		}
		return ret;
	}

	public String getSrcSys() {
		return srcSys;
	}

	/**
	 * No check is made here: a null passed to any string setter is written as a null slot and read
	 * back as NULL_STRING.
	 */
	public void setSrcSys(String srcSys) {
		this.srcSys = srcSys;
	}

	public String getRegnC() {
		return regnC;
	}

	public void setRegnC(String regnC) {
		this.regnC = regnC;
	}

	public String getContribSys() {
		return contribSys;
	}

	public void setContribSys(String contribSys) {
		this.contribSys = contribSys;
	}

	public String getContribType() {
		return contribType;
	}

	public void setContribType(String contribType) {
		this.contribType = contribType;
	}

	public String getDataValType() {
		return dataValType;
	}

	public void setDataValType(String dataValType) {
		this.dataValType = dataValType;
	}

	public String getDataVal() {
		return dataVal;
	}

	public void setDataVal(String dataVal) {
		this.dataVal = dataVal;
	}

	public String getDSPRegnNm() {
		return dSPRegnNm;
	}

	public void setDSPRegnNm(String dSPRegnNm) {
		this.dSPRegnNm = dSPRegnNm;
	}

	public long getInputRecvdD() {
		return inputRecvdD;
	}

	public void setInputRecvdD(long inputRecvdD) {
		this.inputRecvdD = inputRecvdD;
	}

	public long getPubStartD() {
		return pubStartD;
	}

	public void setPubStartD(long pubStartD) {
		this.pubStartD = pubStartD;
	}

	public long getPubEndD() {
		return pubEndD;
	}

	public void setPubEndD(long pubEndD) {
		this.pubEndD = pubEndD;
	}

	public long getVerifyCntD() {
		return verifyCntD;
	}

	public void setVerifyCntD(long verifyCntD) {
		this.verifyCntD = verifyCntD;
	}

	public int getInputCnt() {
		return inputCnt;
	}

	public void setInputCnt(int inputCnt) {
		this.inputCnt = inputCnt;
	}

	public int getPubCnt() {
		return pubCnt;
	}

	public void setPubCnt(int pubCnt) {
		this.pubCnt = pubCnt;
	}

	public int getDSPRegnCnt() {
		return dSPRegnCnt;
	}

	public void setDSPRegnCnt(int dSPRegnCnt) {
		this.dSPRegnCnt = dSPRegnCnt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * The accessor name differs in case from the field uuId, which matters to any tool that
	 * matches properties by name.
	 */
	public String getUUID() {
		return uuId;
	}

	public void setUUID(String uuId) {
		this.uuId = uuId;
	}

	public long getTimeout() {
		return timeout;
	}

	/**
	 * A timeout equal to NULL_LONG is treated as unset when the record is serialized.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
