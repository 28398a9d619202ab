/*
 * Ping request sent to the client-management command region. It carries an optional payload, a
 * command id, the sender's host name and a flag that allows or blocks operations. Each field
 * round-trips through its own DSPSerializedRequest attribute on top of the base fields.
 */
package com.renvetro.dsp.common.request;

import zallarex.gemfire.Constants;

import java.io.Serializable;

public class DSPPingRequest extends DSPBaseRequest {
    
    private Serializable payload;

    /**
     * Stays -1 until setCommandId; toSerializedRequest always writes it, so fromSerializedRequest
     * expects a Long under "commandId".
     */
    private long commandId = -1;
    
    private String hostName;

    private boolean isAllowOperation;
    
    public boolean isAllowOperation() {
        return isAllowOperation;
    }

    public void setAllowOperation(boolean isAllowOperation) {
        this.isAllowOperation = isAllowOperation;
    }

    public DSPPingRequest(boolean isAllowOperation) {
        this(null, isAllowOperation);
    }
    
    /**
     * Allows operations by default, matching the fallback used when the flag attribute is absent.
     */
    public DSPPingRequest() {
        this(null, true);
    }
 
    public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
    /**
     * Every constructor ends here, so each instance starts with the fixed command region and the
     * host name from Constants.HOSTFQDN. Clones made by createRequest inherit that region because
     * it is not serialized.
     */
    public DSPPingRequest(Serializable content, boolean isAllowOperation) {
        super(DSPRequestType.PING);
        payload = content;
        
        setCommandRegion("/COMMAND/CLIENT/MANAGEMENT");
        hostName = Constants.HOSTFQDN;
        this.isAllowOperation = isAllowOperation;
    }

    public Serializable getPayload() {
        return payload;
    }

    public void setPayload(Serializable payload) {
        this.payload = payload;
    }

    public void fromSerializedRequest(DSPSerializedRequest req) {
        super.fromSerializedRequest(req);
        this.payload = (Serializable)req.getAttribute("payload");
        this.commandId = (Long)req.getAttribute("commandId");
        this.hostName  = (String)req.getAttribute("hostName");
        Object allowOperation = req.getAttribute("isAllowOperation");
        // A request serialized without the flag is treated as allowing operations.
        this.isAllowOperation = allowOperation != null ? ((Boolean)allowOperation).booleanValue() : true; 
    }

    public long getCommandId() {
        return commandId;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    public DSPSerializedRequest toSerializedRequest() {
        DSPSerializedRequest req  =  super.toSerializedRequest();
        req.putAttribute("payload", payload);
        req.putAttribute("commandId", commandId);
        req.putAttribute("hostName", hostName);
        req.putAttribute("isAllowOperation", isAllowOperation);
        return req;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("DSPPingRequest{");
        sb.append(super.toString()).append(",");
        sb.append("Host Name: [").append(hostName).append("],");
        sb.append("Command Id: [").append(commandId).append("],");
        sb.append("isAllowOperation: [").append(isAllowOperation).append("],");
        sb.append("Command: [").append(payload).append("]");
        sb.append("}");
        
        return sb.toString();
    }
}
