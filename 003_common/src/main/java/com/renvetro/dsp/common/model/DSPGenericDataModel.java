package com.renvetro.dsp.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The Interface DSPGenericDataModel.
 */
public interface DSPGenericDataModel extends DSPDataModel {

	/**
	 * Gets the payload.
	 * 
	 * @return the payload
	 */
	public byte[] getPayload();

	/**
	 * Gets the payload as object.
	 * 
	 * @param transfomer
	 *            the transfomer
	 * @return the payload as object
	 */
	public Object getPayloadAsObject(DSPPayloadTransformer<?> transfomer);

	/**
	 * Gets the meta data.
	 * 
	 * @return the meta data
	 */
	public Map<String, ? extends Serializable> getMetaData();

    /**
     * Gets the var meta data.
     * 
     * @return the var meta data
     */
    public Map<String, ? extends Serializable> getVarMetaData();
	
    /**
     * Adds the boolean meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addBooleanMetaData(String key, boolean value);

    /**
     * Adds the byte meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addByteMetaData(String key, byte value);

    /**
     * Adds the char meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addCharMetaData(String key, char value);

    /**
     * Adds the double meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addDoubleMetaData(String key, double value);

    /**
     * Adds the float meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addFloatMetaData(String key, float value);

    /**
     * Adds the int meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addIntMetaData(String key, int value);

    /**
     * Adds the long meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addLongMetaData(String key, long value);

    /**
     * Adds the short meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addShortMetaData(String key, short value);

    /**
     * Adds the string meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addStringMetaData(String key, String value);
    
    /**
     * Add serializable metadata.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addMetaData(String key, Serializable value);

    /**
     * Adds the serializable meta data.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void addVarMetaData(String key, Serializable value);
    
	/**
	 * Sets the payload.
	 * 
	 * @param payload
	 *            the new payload
	 */
	public void setPayload(byte[] payload);

	/**
	 * Sets the payload as object.
	 * 
	 * @param <T>
	 *            the generic type
	 * @param payload
	 *            the payload
	 * @param transformer
	 *            the transformer
	 */
	public <T> void setPayloadAsObject(T payload,
			DSPPayloadTransformer<T> transformer);

	/**
	 * The Interface DSPPayloadTransformer.
	 * 
	 * @param <T>
	 *            the generic type
	 */
	public interface DSPPayloadTransformer<T> {

		/**
		 * Transform to object.
		 * 
		 * @param bs
		 *            the bs
		 * @return the t
		 */
		public T transformToObject(byte[] bs);

		/**
		 * Transform from object.
		 * 
		 * @param payload
		 *            the payload
		 * @return the byte[]
		 */
		public byte[] transformFromObject(T payload);
	}
}
