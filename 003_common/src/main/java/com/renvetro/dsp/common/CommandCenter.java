/*
 * Declares the operations a client-side command service offers: fetching by keys, synchronous
 * query, model definitions, publish, delete by keys, eviction, client management, cache status and
 * region info. Each operation takes its own request object and signals failure through the checked
 * DSPException. allowOperation and isAllowOperation hold a boolean switch between calls.
 */
package com.renvetro.dsp.common;

import com.renvetro.dsp.common.eviction.EvictionResult;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.query.DSPResultSet;
import com.renvetro.dsp.common.request.CMRequest;
import com.renvetro.dsp.common.request.DSPCacheStatusRequest;
import com.renvetro.dsp.common.request.DSPPingRequest;
import com.renvetro.dsp.common.request.DeleteByKeysRequest;
import com.renvetro.dsp.common.request.EvictionRequest;
import com.renvetro.dsp.common.request.KeyListRequest;
import com.renvetro.dsp.common.request.ModelDefRequest;
import com.renvetro.dsp.common.request.PublishRequest;
import com.renvetro.dsp.common.request.RegionInfoRequest;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.renvetro.dsp.common.response.DSPCacheStatusResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implementations must declare DSPException on every call except the two allow-flag methods, which
 * throw nothing checked.
 */
public interface CommandCenter {
	public List<DSPDataModel> getByKeys(KeyListRequest req) throws DSPException;

	public DSPResultSet<Serializable> query(SyncQueryRequest req) throws DSPException;

	public ModelDefinitions getModelDefinitions(ModelDefRequest req) throws DSPException;

	public List<?> publish(PublishRequest req) throws DSPException;

	public int deleteByKeys(DeleteByKeysRequest req) throws DSPException;

	// /////////////////////////////////////////////////////////////////////////////////////
	// Eviction API
	public EvictionResult evict(EvictionRequest req) throws DSPException;

	/**
	 * Accepts a DSPPingRequest and answers with a CMRequest.
	 */
	public CMRequest manageClient(DSPPingRequest req) throws DSPException;

	/**
	 * Accepts a DSPCacheStatusRequest and answers with a DSPCacheStatusResult.
	 */
	public DSPCacheStatusResult ping(DSPCacheStatusRequest req) throws DSPException;

	/**
	 * Returns attribute values keyed by string names, each value Serializable.
	 */
	public Map<String, Serializable> getRegionInfo(RegionInfoRequest req) throws DSPException;

	/** Enables or disables this client's query and publish operations. */
	public void allowOperation(boolean allow);

	/**
	 * Reads back the value last passed to allowOperation.
	 */
	public boolean isAllowOperation();

}
