/*
 * Carries one client-management command across GemFire: an id, a ClientManageType and a map of
 * Serializable parameters. The static block registers a factory under class id 11007. The
 * receiving side uses it to build an empty instance, then fills that instance through fromData.
 * toData and fromData must agree field by field: long id, int action ordinal, then the parameter
 * HashMap.
 */
package com.renvetro.dsp.common.request;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CMRequest implements DataSerializable {
    private static final long serialVersionUID = 1L;
    
    static {
        Instantiator.register(new Instantiator(CMRequest.class, 11007) {
            @Override
            public DataSerializable newInstance() {
                return new CMRequest();
            }
        }, false);
    }

    /**
     * Stays -1 until setId is called and is written to the wire as it is.
     */
    private long id = -1;

    private ClientManageType actionType;
    
    private HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ClientManageType getActionType() {
        return actionType;
    }

    public void setActionType(ClientManageType actionType) {
        this.actionType = actionType;
    }

    public void addParameter(String key, Serializable value) {
        parameters.put(key, value);
    }

    /**
     * A null map is ignored, and keys that already exist get the incoming values.
     */
    public void addParameters(Map<String, Serializable> param) {
        if (param != null) {
            parameters.putAll(param);
        }
    }
    
    public Serializable getParameter(String key) {
        return parameters.get(key);
    }
    
    @Override
    public void fromData(DataInput in) throws IOException, ClassNotFoundException {
        this.id = DataSerializer.readPrimitiveLong(in);
        int actionOrdinal = DataSerializer.readPrimitiveInt(in);
        this.actionType = ClientManageType.values()[actionOrdinal];
        this.parameters = DataSerializer.readHashMap(in);
    }

    @Override
    public void toData(DataOutput out) throws IOException {
        DataSerializer.writePrimitiveLong(this.id, out);
        // actionType is dereferenced here, so it must be set before serializing.
        DataSerializer.writePrimitiveInt(this.actionType.ordinal(), out);
        DataSerializer.writeHashMap(this.parameters, out);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CMRequest{");

        sb.append(super.toString()).append(",");

        sb.append("id: [").append(id).append("],");
        sb.append("actionType: [").append(actionType).append("],");
        sb.append("parameters: [").append(parameters).append("]");
        sb.append("}");

        return sb.toString();
    }

}
