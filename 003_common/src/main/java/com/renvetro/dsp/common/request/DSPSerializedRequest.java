/*
 * Flat wire form of a DSP request that GemFire can ship: the common fields plus two String-keyed
 * maps, header and attributes. DSPBaseRequest subclasses store their own values by name in
 * attributes. The static block registers a factory under class id 11005 so GemFire can create an
 * empty instance before calling fromData. fromData must read fields in the order toData writes
 * them: type ordinal, host, uId, pId, trace flag, header, attributes.
 */
package com.renvetro.dsp.common.request;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

public class DSPSerializedRequest implements DataSerializable {

    static {
        Instantiator.register(new Instantiator(DSPSerializedRequest.class,
                11005) {
            @Override
            public DataSerializable newInstance() {
                return new DSPSerializedRequest();
            }
        }, false);
    }
    
    private static final long serialVersionUID = 1L;

    private DSPRequestType requestType;
    private String host;
    private String pId;
    private String uId;
    private boolean traceDetail = false;
    
    /**
     * Neither toData nor fromData handles id, so it is lost when the object is sent through
     * GemFire.
     */
    private String id;
    private HashMap<String, Object> header;
    private HashMap<String, Object> attributes;

    public HashMap<String, Object> getHeader() {
        return header;
    }
    public void setHeader(HashMap<String, Object> header) {
        this.header = header;
    }
    /**
     * Kept private; callers go through putAttribute and getAttribute.
     */
    private HashMap<String, Object> getAttributes() {
        return attributes;
    }
    private void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }
    /**
     * Creates the map on first use, so a fresh instance needs no setup; a repeated name overwrites
     * the earlier value.
     */
    public void putAttribute(String name, Object value) {
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }
        attributes.put(name, value);
    }
    /**
     * Returns null both when the map was never created and when the name is absent.
     */
    public Object getAttribute(Object name) {
        if (attributes == null) {
            return null;
        }
        
        return attributes.get(name);
    }
    
    public DSPRequestType getRequestType() {
        return requestType;
    }
    public void setRequestType(DSPRequestType requestType) {
        this.requestType = requestType;
    }
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public String getPId() {
        return pId;
    }
    public void setPId(String pId) {
        this.pId = pId;
    }
    public String getUId() {
        return uId;
    }
    public void setUId(String uId) {
        this.uId = uId;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public boolean isTraceDetail() {
        return traceDetail;
    }
    public void setTraceDetail(boolean traceDetail) {
        this.traceDetail = traceDetail;
    }
    public void fromData(DataInput in) throws IOException,
            ClassNotFoundException {
        // The type travels as an ordinal and is looked up in DSPRequestType's declared order; an
        // index past the last constant throws ArrayIndexOutOfBoundsException.
        this.setRequestType(DSPRequestType.class.getEnumConstants()[DataSerializer.readPrimitiveInt(in)]);
        this.setHost(DataSerializer.readString(in));
        this.setUId(DataSerializer.readString(in));
        this.setPId(DataSerializer.readString(in));
        this.setTraceDetail(DataSerializer.readPrimitiveBoolean(in));
        // Both maps are rebuilt by convertToStringKeyMap, so after fromData neither is null.
        this.setHeader(convertToStringKeyMap(DataSerializer.readHashMap(in)));
        this.setAttributes(convertToStringKeyMap(DataSerializer.readHashMap(in)));
    }

    public void toData(DataOutput out) throws IOException {
        // requestType is dereferenced here and must be set before serializing.
        DataSerializer.writePrimitiveInt(requestType.ordinal(), out);
        DataSerializer.writeString(this.getHost(), out);
        DataSerializer.writeString(this.getUId(), out);
        DataSerializer.writeString(this.getPId(), out);
        DataSerializer.writePrimitiveBoolean(this.isTraceDetail(), out);
        DataSerializer.writeHashMap(this.getHeader(), out);
        DataSerializer.writeHashMap(this.getAttributes(), out);
    }
    
    /**
     * Copies entries into a new String-keyed map. A null input gives an empty map, and a key that
     * is not a String throws ClassCastException.
     */
    private HashMap<String, Object> convertToStringKeyMap(HashMap<Object, Object> paramMap) {
        HashMap<String, Object> rtnMap = new HashMap<String, Object>();
        if(paramMap != null) {
            for(Object key : paramMap.keySet()) {
                rtnMap.put((String)key, paramMap.get(key));
            }
        }
        return rtnMap;
    }
}
