/*
 * Translates GemFire operation contexts and DSP requests into the three application-level
 * operations and into the resources that access checks need, namely the user id and the region
 * paths. parse finds the operation code; for a GetOperationContext whose key is a
 * DSPSerializedRequest, the request type decides the code instead of GET. transfer maps that code
 * to an Operation, and getResource extracts the user and target region paths in the same way.
 * AccessControlAgent calls them in that order.
 */
package com.renvetro.dsp.common.security;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.eviction.RegionEvictConfig;
import com.renvetro.dsp.common.request.DSPBaseRequest;
import com.renvetro.dsp.common.request.DSPRequestType;
import com.renvetro.dsp.common.request.DSPSerializedRequest;
import com.renvetro.dsp.common.request.DeleteByKeysRequest;
import com.renvetro.dsp.common.request.EvictionRequest;
import com.renvetro.dsp.common.request.KeyListRequest;
import com.renvetro.dsp.common.request.PublishRequest;
import com.renvetro.dsp.common.request.RegionInfoRequest;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.renvetro.dsp.common.security.exp.UnsupportOperationException;
import com.gemstone.gemfire.cache.operations.GetOperationContext;
import com.gemstone.gemfire.cache.operations.OperationContext;
import com.gemstone.gemfire.cache.operations.OperationContext.OperationCode;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * OperationManager class manage all defined operation which 
 * treated as a resource that can be checked whether user can 
 * operate it.
 */
public class OperationManager {
	/**
	 * The map key under which getResource stores the target region path. For evictions the value
	 * may be a comma separated list.
	 */
	public final static String REGIONPAHT = "regionPath";
	/**
	 * The map key under which getResource stores the request's user id.
	 */
	public final static String USERNAME = "username";
    private static final Logger logger = Logger.getLogger(OperationManager.class);
    /**
     *  Defined operations in application
     */
    public static enum Operation{
        CACHE_DELETE,
        CACHE_PUBLISH, 
        CACHE_QUERY
    }
    
    /**
     * {@linkplain OperationContext.OperationCode} transform to {@linkplain Operation}
     */
    public static Operation transfer(OperationCode code) throws UnsupportOperationException{
        
        // A null code maps to a null operation.
        if(code == null){
            return null;
        }else if(code == OperationCode.GET ||
        		code == OperationCode.QUERY||
        		code == OperationCode.CONTAINS_KEY ||
        		code == OperationCode.EXECUTE_CQ||
        		code == OperationCode.KEY_SET ||
        		code == OperationCode.STOP_CQ){
            // Read-style codes, including starting and stopping a continuous query, all count as a
            // query.
            return Operation.CACHE_QUERY;
        }else if(code == OperationCode.DESTROY){
            return Operation.CACHE_DELETE;
        }else if(
        		code == OperationCode.PUT||
        		code == OperationCode.PUTALL){
            return Operation.CACHE_PUBLISH;
        }
        logger.error("not support such operation " + code + " currently" );
        // Any code not listed above is logged and rejected. AccessControlAgent catches this
        // exception and denies the operation.
        throw new UnsupportOperationException("not support such operation " + code + " currently");
    }
    
    /**
     * Resolves the operation code, using the wrapped DSPSerializedRequest of a get
     * operation when there is one.
     */
    static OperationCode parse(OperationContext context) throws DSPException{
        // A get whose key is a DSPSerializedRequest is judged by its request type rather than as a
        // GET.
        if(context instanceof GetOperationContext){
            GetOperationContext getContext = (GetOperationContext)context;
            Object key = getContext.getKey();
            if(key instanceof DSPSerializedRequest){
                return parse((DSPSerializedRequest)key);
            }
        }
        return context.getOperationCode();
    }
    /**
     * DSPSerializedRequest parse to {@linkplain OperationCode}
     */
    public static OperationCode parse(DSPSerializedRequest request) throws UnsupportOperationException{
        // Types mapped to null need no permission, and AccessControlAgent allows them outright.
        // For example, EVICTION maps to DESTROY, which transfer then turns into CACHE_DELETE.
        DSPRequestType type = request.getRequestType();        
        switch (type) {
        case EVICTION:
            return OperationCode.DESTROY;
        case REGIONINFO:
            return OperationCode.QUERY;
        case KEYLIST:
            return OperationCode.QUERY;
        case MODELDEF:
            return null;
        case PING:
            return null;
        case CACHESTATUS:
            return null; 
        case DELETEBYKEYS:
            return OperationCode.DESTROY;
        case PUBLISH:
            return OperationCode.PUT;
        case SYNCQUERY:
            return OperationCode.QUERY;
        default:
            throw new UnsupportOperationException("Unknown request: " + type);
        }
    }
    
    /**
     * Any other context yields an empty map, so REGIONPAHT is absent and the caller falls back to
     * the callback's region.
     */
    static Map<String, String> getResource(OperationContext context){
        if(context instanceof GetOperationContext){
            GetOperationContext getContext = (GetOperationContext)context;
            Object key = getContext.getKey();
            if(key instanceof DSPSerializedRequest){
                return getResource((DSPSerializedRequest)key);
            }
        }
        return new HashMap<String, String>();
    }
    
    /**
     * DSPSerializedRequest parse region path and user name
     */
    public static Map<String, String> getResource(DSPSerializedRequest request) {
    	Map<String, String> resourceMap = new HashMap<String, String>();
        // Rebuilds the typed request so that the type-specific getters below can be reached. Each
        // case's cast relies on createRequest returning the matching subclass.
        DSPBaseRequest basic = DSPBaseRequest.createRequest(request);
        resourceMap.put(USERNAME, basic.getUId());
        DSPRequestType type = basic.getRequestType();
        switch (type) {
        case EVICTION:
            StringBuffer sb = new StringBuffer();
            // Joins all eviction region paths with commas. For /A and /B the loop builds "/A,/B,"
            // and the trailing comma is cut below.
            for (RegionEvictConfig evict : ((EvictionRequest) basic).getAllRegionEvictConfig()){
                logger.error("evict region: " + evict.getRegionPath());
                sb.append(evict.getRegionPath()).append(",");
            }
            // With no eviction configs the buffer is empty and null is stored, so the check falls
            // back to the callback's region path.
            resourceMap.put(REGIONPAHT, sb.length()==0 ? null : sb.substring(0, sb.lastIndexOf(",")) );
            return resourceMap;
        case REGIONINFO:
            resourceMap.put(REGIONPAHT, ((RegionInfoRequest) basic).getRegionPath());
            return resourceMap;
        case KEYLIST:
            // For key lists, the destination field serves as the region path.
            resourceMap.put(REGIONPAHT, ((KeyListRequest) basic).getDest()); 
            return resourceMap;
        // These types carry no region, and parse maps them to null codes, so they are never
        // region-checked.
        case MODELDEF:
            return resourceMap;
        case PING:
            return resourceMap;
        case CACHESTATUS:
            return resourceMap; 
        case DELETEBYKEYS:
        	resourceMap.put(REGIONPAHT, ((DeleteByKeysRequest) basic).getRegionPath());
        	return resourceMap;
        case PUBLISH:
        	resourceMap.put(REGIONPAHT,  ((PublishRequest)basic).getRegionPath());
        	return resourceMap;
        case SYNCQUERY:
        	resourceMap.put(REGIONPAHT, ((SyncQueryRequest) basic).getRegionPath());
        	return resourceMap;
        // Unknown types get only the user id; parse already rejects them with
        // UnsupportOperationException.
        default:
            return resourceMap;
        }
    }
    

}
