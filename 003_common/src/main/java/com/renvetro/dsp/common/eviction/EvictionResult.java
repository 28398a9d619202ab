/*
 * Wraps one Serializable payload so it can travel as a DataSerializable result; toData writes it
 * with writeObject and fromData reads it back into the same field.
 */
package com.renvetro.dsp.common.eviction;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public class EvictionResult implements DataSerializable{
    private static final long serialVersionUID = 1L;
    private Serializable payload;
    
    public EvictionResult(Serializable payload) {
        this.payload = payload;
    }
    /**
     * The public no-arg constructor lets the serializer create an instance before calling
     * fromData.
     */
    public EvictionResult(){}

    public Serializable getResult() {
        return payload;
    }

    @Override
    public void fromData(DataInput datainput) throws IOException, ClassNotFoundException {
        this.payload=DataSerializer.readObject(datainput);
    }

    @Override
    public void toData(DataOutput dataoutput) throws IOException {
        DataSerializer.writeObject(this.payload,dataoutput);
    }
}
