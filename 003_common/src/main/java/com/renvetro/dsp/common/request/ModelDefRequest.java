package com.renvetro.dsp.common.request;

/**
 * Asks a server for its model definitions. It carries nothing beyond the base request fields.
 */
public class ModelDefRequest extends DSPBaseRequest {

    public ModelDefRequest() {
        super(DSPRequestType.MODELDEF);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ModelDefRequest{");
        sb.append(super.toString());
        sb.append("}");

        return sb.toString();
    }
}
