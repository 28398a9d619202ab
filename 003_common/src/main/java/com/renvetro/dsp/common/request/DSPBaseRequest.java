/*
 * Base for the DSP request classes, plus the factory that rebuilds them from DSPSerializedRequest.
 * When the class is initialized, it builds one prototype of each subclass that ClassFinder reports
 * and stores it by request type. createRequest clones the matching prototype, and the subclass's
 * fromSerializedRequest then copies the fields over. Subclasses extend fromSerializedRequest and
 * toSerializedRequest by calling super first, then reading or writing their own named attributes,
 * so each pair must use the same attribute names.
 */
package com.renvetro.dsp.common.request;

import com.renvetro.dsp.common.model.DSPDataModel;

import zallarex.gemfire.Constants;
import zallarex.messaging.utils.ClassFinder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DSPBaseRequest implements Cloneable {

    private DSPRequestType requestType;
    private String host;
    private String pId;
    private String uId;
    private boolean traceDetail = false;
    
    /**
     * Stored under the attribute name "callback", which subclasses must not reuse for their own
     * fields.
     */
    protected Map<String, ? extends Serializable> callback;
    
    /**
     * Neither toSerializedRequest nor fromSerializedRequest carries this value. A request built by
     * createRequest therefore keeps the prototype's value, such as the fixed region set in the
     * DSPPingRequest constructor.
     */
    private transient String commandRegion; 
    
    
    /**
     * Filled once in the static block and read only by createRequest; a second class with the same
     * type replaces the first entry.
     */
    private static Map<DSPRequestType, DSPBaseRequest> requestMap = new HashMap<DSPRequestType, DSPBaseRequest>();
    
    static {

        try {
            Class<DSPBaseRequest>[] classlist = ClassFinder.getClasses(new String[] {"com.renvetro.dsp.common.request"}, DSPBaseRequest.class);
            
            for (Class<DSPBaseRequest> c : classlist) {

                // Each class is built through its no-argument constructor, which must set the
                // request type used as the map key.
                DSPBaseRequest request = c.newInstance();
                requestMap.put(request.getRequestType(), request);
            }
        } catch (Exception e) {
            // Any failure here aborts class initialization, so no request can be created
            // afterwards.
            throw new RuntimeException("initialize all command request error", e);
        }
    }
    
    public DSPBaseRequest() {
        this(null);        
    }
    
    public DSPBaseRequest(DSPRequestType type) {
        requestType = type;
        host = Constants.HOST;
        pId = Constants.PID;
        uId = Constants.UID;
    }
    
    /**
     * Throws RuntimeException when no prototype was registered for the type. Object.clone makes a
     * shallow copy, so any field that fromSerializedRequest does not reassign stays shared with
     * the prototype.
     */
    public static DSPBaseRequest createRequest(DSPSerializedRequest request) {

        DSPBaseRequest protoType = requestMap.get(request.getRequestType());
        
        if (protoType == null) {
            throw new RuntimeException("Unrecognized request type: " + request.getRequestType());
        }

        try {
            DSPBaseRequest result = (DSPBaseRequest) protoType.clone();
            result.fromSerializedRequest(request);
        
            return result;
        } catch (CloneNotSupportedException e) {

            throw new RuntimeException("Can not create request for: " + request.getRequestType());
        }

    }    
    
    public DSPRequestType getRequestType() {
        return requestType;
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
    
    @SuppressWarnings("unchecked")
    public Map<String, Serializable> getCallback() {
        return (Map<String, Serializable>) callback;
    }

    public void setCallback(Map<String, ? extends Serializable> callback) {
        this.callback = callback;
    }
    
    public boolean isTraceDetail() {
        return traceDetail;
    }

    public void setTraceDetail(boolean traceDetail) {
        this.traceDetail = traceDetail;
    }
    
    public void fromSerializedRequest(DSPSerializedRequest req) {
        this.requestType = req.getRequestType();
        this.host = req.getHost();
        this.uId = req.getUId();
        this.pId = req.getPId();
        this.traceDetail = req.isTraceDetail();
        // An absent callback attribute yields null, clearing any callback cloned from the
        // prototype.
        this.setCallback((Map<String, ? extends Serializable>) req.getAttribute("callback"));
    }
    
    public DSPSerializedRequest toSerializedRequest() {
        
        DSPSerializedRequest req  = new DSPSerializedRequest();
        
        req.setRequestType(requestType);
        req.setHost(this.host);
        req.setUId(uId);
        req.setPId(pId);
        req.setTraceDetail(traceDetail);
        
        req.putAttribute("callback", callback);
        
        return req;
    }

    public String getCommandRegion() {
        return commandRegion;
    }

    public void setCommandRegion(String commandRegion) {
        this.commandRegion = commandRegion;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("User: [").append(getUId()).append("],");
        sb.append("IP: [").append(getHost()).append("],");
        sb.append("PID: [").append(getPId()).append("],");
        sb.append("commandRegion: [").append(getCommandRegion()).append("],");
        sb.append("Callback: [").append(callback).append("]");
        
        return sb.toString();
    }
    
    /**
     * Joins at most ten elements with commas, showing DSPDataModel items by URN and others by
     * toString. With twelve items, the result is the first ten followed directly by "..." with no
     * comma before it. Exactly ten items also end in "..." because the check fires at index nine.
     * A null or empty list gives an empty string.
     */
    public static String listToString(List list) {
        
        if (list == null || list.size() == 0) {
            return "";
        }
        int numberToDisplay = 10;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof DSPDataModel) {
                sb.append(((DSPDataModel) o).getURN());
            } else {
                sb.append(o.toString());
            }
            if (i == numberToDisplay - 1) {
                sb.append("...");
                break;
            } else if (i < list.size() - 1) {
                sb.append(",");
            }
        }       
        
        return sb.toString();
    }
    
}
