/*
 * Runs OQL queries, key lookups and region-info requests against data regions, each routed through
 * the command region configured for its target region. executeQuery splits the OQL into one
 * sub-query per region. By default each sub-query runs as a task on a fixed thread pool, and the
 * results are concatenated, or summed for a count query. In function-service mode, results from
 * every region stream into one shared result set instead. Queries and key lookups move host, pId
 * and uId from the caller's map into request fields, attach model versions, and retry once with
 * refreshed model definitions on a version-not-in-sync error.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.client.core.command.CommandRegionExecutor;
import com.renvetro.dsp.client.util.DSPOQLSplitter;
import com.renvetro.dsp.client.util.OQLParser;
import com.renvetro.dsp.common.DSPErrorCodes;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.model.def.validator.DSPModelValidateException;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadModel;
import com.renvetro.dsp.common.model.internal.DSPSerializedMap;
import com.renvetro.dsp.common.query.DSPFunctionQueryResultSetImpl;
import com.renvetro.dsp.common.query.DSPResultConverter;
import com.renvetro.dsp.common.query.DSPResultSet;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.DSPBaseRequest;
import com.renvetro.dsp.common.request.KeyListRequest;
import com.renvetro.dsp.common.request.RegionInfoRequest;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.cache.client.Pool;
import com.gemstone.gemfire.cache.execute.FunctionService;
import com.gemstone.gemfire.cache.execute.ResultCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * The implementation class of the DSPQueryClient
 * 
 */
public class DSPQueryClientImpl extends DSPBaseClientImpl implements DSPQueryClient {
	private static Logger log = Logger.getLogger(DSPQueryClientImpl.class);
	/**
	 * Shared by both query paths: cacheLoaderQuery submits one Callable per region and
	 * functionQuery one Runnable per region. close shuts it down without waiting for it.
	 */
	private ExecutorService threadPool;
	/**
	 * When set, parseCallback adds the dsp.platform.QUERY_FROM_DSP3 flag to every request
	 * callback, and convertResult leaves payload models unconverted.
	 */
	private boolean isQueryFromDSP3;
	/**
	 * Transformer instance created by reflection on first use in transform2dsp3model and reused
	 * afterwards; it stays null until a DSP3 transform is requested.
	 */
	private Object transformer;
	
	public boolean isQueryFromDSP3() {
		return isQueryFromDSP3;
	}

	public void setQueryFromDSP3(boolean isQueryFromDSP3) {
		this.isQueryFromDSP3 = isQueryFromDSP3;
	}

	public DSPQueryClientImpl(DSPClientConfig config) throws DSPException {
		super(config);
		int processors = Runtime.getRuntime().availableProcessors();
		// One thread per available processor, e.g. 8 cores give 8 threads; with more regions than
		// threads, the extra sub-queries wait in the queue until a thread is free.
		threadPool = Executors.newFixedThreadPool(processors);
	}

	@Override
	public DSPResultSet<?> executeQuery(String oql) throws DSPException {
		return executeQuery(oql, null);
	}

	@Override
	public void close() throws DSPException {
		// The pool is shut down first so it accepts no new region tasks; shutdown still lets tasks
		// already submitted finish.
		closeThreadPool();
		super.close();
	}

	private void closeThreadPool() {
		if (threadPool != null) {
			threadPool.shutdown();
		}
	}

	@Override
	public DSPResultSet<?> executeQuery(String oql, Map<String, Serializable> params) throws DSPException {
		checkClosed();
		DSPOQLSplitter splitter = new DSPOQLSplitter(oql, this.config.getCommonConfig());
		// Maps each region path to its sub-query; an OQL that resolves to no region returns an
		// empty result set without sending any request.
		final Map<String, String> region_oqls = splitter.getSplitOQLs();
		if (region_oqls.isEmpty()) {
			return new DSPResultSetImpl();
		}
		// Count queries always take the cache-loader path, which sums one integer per region, even
		// when function-service mode is requested.
		boolean isCoutingQuery = OQLParser.isCountQuery(oql);
		
		if(isFunctionQuery(params) && (!isCoutingQuery)){
			return functionServiceQuery(params, region_oqls);
		}
		return cacheLoaderQuery(params, region_oqls, isCoutingQuery);
	}

	/**
	 * Submits every sub-query first and only then waits on the futures in submission order, so the
	 * regions run in parallel. oqls stays index-aligned with futures so each outcome can be
	 * reported with its sub-query. Every region must succeed. If any fails, the message lists
	 * every sub-query as Success with its result size or as Fail with its root-cause stack trace,
	 * and it is thrown as one DSPException.
	 */
	@SuppressWarnings("unchecked")
	private DSPResultSet<?> cacheLoaderQuery(final Map<String, Serializable> params,
			final Map<String, String> region_oqls, final boolean isCoutingQuery) throws DSPException {
		List<String> oqls = new ArrayList<String>();
		List<Future<DSPResultSet<?>>> futures = new ArrayList<Future<DSPResultSet<?>>>();
		for (final Map.Entry<String, String> entry : region_oqls.entrySet()) {
			final String region = entry.getKey();
			final String subOql = entry.getValue();
			final Map<String, Serializable> subParams = params;
			Future<DSPResultSet<?>> future = threadPool.submit(new Callable<DSPResultSet<?>>() {
				@Override
				public DSPResultSet<?> call() throws Exception {
					// one sub oql per region, each queried in its own task
					return syncQuery(subOql, subParams, region,false);
				}
			});
			futures.add(future);
			oqls.add(subOql);
		}
		int length = futures.size();
		DSPResultSet<?>[] results = new DSPResultSet[length];
		boolean isAllSuccess = true;
		StringBuffer errMsg = new StringBuffer();
		for(int i=0;i<length;i++){
			String subOql = oqls.get(i);
			try {
				// get blocks until that region's task finishes; an exception thrown inside the
				// task arrives wrapped, so getCause unwraps it to the root before it is reported.
				results[i] = futures.get(i).get();
				errMsg.append("Success:[" + subOql + "] ResultSize:[" + results[i].size() + "]\n");
			} catch (Exception e) {
				errMsg.append("Fail:[" + subOql + "]\n" + CommonUtilities.ExceptionUtil.getThrowableStackTraceAsString(getCause(e)) + "\n");
				isAllSuccess = false;
			}
		}
		ArrayList<Serializable> payload =new  ArrayList<Serializable>();
		if(isAllSuccess){
			int sum =0;
			// For a count query the first payload element of each region is its count, e.g.
			// regions returning 3 and 5 give a payload holding the single value 8; otherwise the
			// payloads are appended in region iteration order.
			for(DSPResultSet rs:results){
				DSPResultSetImpl<Serializable> rst = (DSPResultSetImpl<Serializable>)rs;
				if(isCoutingQuery) {
					sum+=(Integer)rst.getPayLoad().get(0);
				} else {
					payload.addAll(rst.getPayLoad());
				}
			}
			if(isCoutingQuery) {
				payload.add(sum);
			}
			return new DSPResultSetImpl<Serializable>(payload);
		}
		throw new DSPException(errMsg.toString());
	}

	/**
	 * True only when params holds QueryByFunctionService and its string form parses as true,
	 * ignoring case; a null map, a missing key or any other value means false.
	 */
	private boolean isFunctionQuery(Map<String, Serializable> params) {
		if (params != null && params.containsKey("QueryByFunctionService")) {
			return Boolean.parseBoolean(params.get("QueryByFunctionService").toString());
		}
		return false;
	}

	/**
	 * Follows the cause chain to its last link, e.g. an ExecutionException wrapping a DSPException
	 * that wraps an IOException yields the IOException; a throwable with no cause is returned
	 * itself.
	 */
	private Throwable getCause(Throwable e) {
		if (e.getCause() != null) {
			return getCause(e.getCause());
		}
		return e;
	}

	/**
	 * Sends one region's sub-query. If the wrapped cause carries error code 1004, the request is
	 * rebuilt with isUpdateModelDef true and sent again, once.
	 */
	@SuppressWarnings("unchecked")
	private DSPResultSet<?> syncQuery(String oql, Map<String, Serializable> params, String regionPath,
			boolean isUpdateModelDef) throws DSPException {
		String commandRegion = getCmdRegion(regionPath);
		SyncQueryRequest req = new SyncQueryRequest(oql, regionPath);
		req.setCommandRegion(commandRegion);
		
		// isUpdateModelDef is true only on the retry made from the catch below.
		getModelDefs(regionPath, isUpdateModelDef);
		parseCallback(req, params);
		// Runs after parseCallback because the model version goes into the callback map that
		// parseCallback has just set on the request.
		addModelVersionToCallback(regionPath, req.getCallback());

		// log sub query
		log("Send SyncQueryRequest : " + req.toString());

		try {
			DSPResultSetImpl<Serializable> result = (DSPResultSetImpl<Serializable>) clientCmdCenter.query(req);
			boolean transform2dsp3model = isTransform2dsp3model(req.getCallback(), regionPath);
			// convertSyncQueryResult returns null for a null or empty payload, and in that case
			// the raw result is returned unchanged.
			DSPResultSetImpl<Serializable> convertResult = convertSyncQueryResult(result.getPayLoad(), regionPath,transform2dsp3model);
			return (convertResult == null ? result : convertResult);
		} catch (DSPException e) {
			// Only the direct cause is checked, so a version error nested deeper is rethrown
			// without a retry.
			if (!isUpdateModelDef && e.getCause() != null && e.getCause() instanceof DSPException
					&& ((DSPException) e.getCause()).getErrorCode() == DSPErrorCodes.ERR_DATA_MODEL_VERSION_NOT_IN_SYNC) {
				// retry with refreshed model definitions
				return syncQuery(oql,params,regionPath,true);
			}
			throw e;
		}
	}

	/**
	 * Returns as soon as every region's function call has been submitted, while the result set
	 * fills in the background. Its converter applies convertResult without the DSP3 transform. A
	 * DSPException from conversion is wrapped in a RuntimeException because convert cannot declare
	 * it.
	 */
	private DSPResultSet<?> functionServiceQuery(Map<String, Serializable> params, final Map<String, String> region_oqls)
			throws DSPException {
		DSPFunctionQueryResultSetImpl result = new DSPFunctionQueryResultSetImpl(new DSPResultConverter(){
			@Override
			public Serializable convert(Object obj) {
				try {
					return convertResult((Serializable)obj,false);
				} catch (DSPException e) {
					throw new RuntimeException("Unable to convert result", e);
				}
			}});
		for (Map.Entry<String, String> entry : region_oqls.entrySet()) {
			String region = entry.getKey();
			String subOql = entry.getValue();
			functionQuery(subOql, params, region, result);
		}
		return result;
	}

	/*
	 * Do function query
	 */
	private void functionQuery(String oql, Map<String, Serializable> params, String regionPath,
			final DSPFunctionQueryResultSetImpl result) throws DSPException {
		// The request is built and logged on the caller's thread, so a missing command region or a
		// callback error surfaces synchronously; only the function execution runs on the thread
		// pool.
		final String commandRegion = getCmdRegion(regionPath);
		final SyncQueryRequest req = new SyncQueryRequest(oql, regionPath);
		req.setCommandRegion(commandRegion);
		getModelDefs(regionPath,false);
		parseCallback(req, params);
		addModelVersionToCallback(regionPath, req.getCallback());

		// log sub query
		log("Send SyncQueryRequest : " + req.toString());

		try {
			// A pool for the command region is created on each call and captured by the task, as
			// is the collector taken from the shared result before submission.
			final Pool pool = CommandRegionExecutor.createPool(commandRegion, this.config.getCommonConfig());
			final ResultCollector collector = result.forExecution();

			threadPool.submit(new Runnable(){
				public void run(){
					try {
						// Runs CacheFunction on a server of the command-region pool with the
						// serialized request; results stream into the shared result through this
						// execution's collector.
						FunctionService.onServer(pool)
						.withArgs(req.toSerializedRequest())
						.withCollector(collector)
						.execute("com.renvetro.dsp.platform.function.CacheFunction");
					} catch (Exception e) {
						// A failure inside the task cannot reach the caller, so it is logged and
						// recorded on the shared result, and stopPut is then called on that
						// result.
						log.error(e);
						result.setErrorOccurred(e);
						result.stopPut();
					}
				}
			});
			
		} catch (DSPException e) {
			throw e;
		}
	}

	/**
	 * Throws a DSPException naming the region when the common config has no command region for it.
	 */
	private String getCmdRegion(String regionPath) throws DSPException {
		String commandRegion = this.config.getCommonConfig().getCMDRegion(regionPath);
		if(commandRegion ==null) {
			throw new DSPException("can not find command region for "+regionPath);
		}
		return commandRegion;
	}

	/**
	 * True only when the callback map contains dsp.platform.transform2dsp3model parsing as true
	 * and the region's configured version is DSP3; e.g. the flag set on a region with any other
	 * version gives false.
	 */
	private boolean isTransform2dsp3model(Map<String, Serializable> params, String regionPath) {
		return (params != null 
				&& params.containsKey("dsp.platform.transform2dsp3model") 
				&& Boolean.parseBoolean(params.get("dsp.platform.transform2dsp3model").toString()) 
				&& this.config.getCommonConfig().getRegionConfig().get(regionPath).version==RegionConfig.Version.DSP3);
	}

	/**
	 * Returns null for a null or empty payload; otherwise it returns a new result set holding
	 * every item passed through convertResult, in the same order.
	 */
	private DSPResultSetImpl<Serializable> convertSyncQueryResult(ArrayList<Serializable> payload, String regionPath, boolean transform2dsp3model)
			throws DSPModelValidateException, DSPException {
		DSPResultSetImpl<Serializable> result = null;
		if (payload != null && payload.size() > 0) {
			ArrayList<Serializable> rtn = new ArrayList<Serializable>();
			for(Serializable sz:payload){
				rtn.add(convertResult(sz,transform2dsp3model));
			}
			result =  new DSPResultSetImpl<Serializable>(rtn);
		}
		return result;
	}

	/**
	 * Payload models become DSPGenericDataImpl, or DSP3 objects when transform2dsp3model is set,
	 * unless in DSP3 mode. DSPSerializedMap items, and those in array rows, are deserialized;
	 * anything else passes through unchanged.
	 */
	private Serializable convertResult(Serializable rtnItem, boolean transform2dsp3model) throws DSPException {
		Object o = rtnItem;
		if (rtnItem instanceof DSPGenericPayloadModel) {
			if (!this.isQueryFromDSP3) {
				DSPGenericPayloadImpl payloadItem = (DSPGenericPayloadImpl) rtnItem;
				if (transform2dsp3model) {
					o = transform2dsp3model(payloadItem);
				} else {
					o = new DSPGenericDataImpl(payloadItem);
				}
			}
		} else if (rtnItem instanceof Object[]) {
			// Array rows are changed in place: each DSPSerializedMap element is replaced by its
			// deserialized value, and the same array is returned.
			Object[] objArr = (Object[])rtnItem;
			for (int i=0; i<objArr.length; i++){
				if (objArr[i] instanceof DSPSerializedMap) {
					objArr[i] = convertDSPSerializedMap(objArr[i]);
				}
			}
		} else if (rtnItem instanceof DSPSerializedMap) {
			o = convertDSPSerializedMap(rtnItem);
		}
		return (Serializable) o;
	}

	/**
	 * The transformer class is looked up by name on every call but instantiated only once. An item
	 * with no payload is converted as a key object, otherwise as a value object. Any reflection or
	 * transform failure is rethrown as a DSPException.
	 */
	private Serializable transform2dsp3model(DSPGenericPayloadImpl payloadItem) throws DSPException {
		try {
			Class<?> c = Class.forName("com.renvetro.dsp.client.transformer.DSPClientTransformerImpl");
			if (transformer == null) {
				transformer = c.newInstance();
			}
			if (payloadItem.getPayload() == null) {
				return (Serializable) c.getMethod("toDSP3KeyObject", DSPGenericPayloadModel.class).invoke(transformer, payloadItem);
			} else {
				return (Serializable) c.getMethod("toDSP3ValueObject", DSPGenericPayloadModel.class).invoke(transformer, payloadItem);
			}
		} catch (Exception e) {
			throw new DSPException(e);
		}
	}

	/**
	 * A null input returns null; a deserialization failure is rethrown as a DSPException that
	 * keeps the cause.
	 */
	private Serializable convertDSPSerializedMap(Object obj) throws DSPException {
		try {
			return obj != null ? (Serializable) ((DSPSerializedMap) obj).getDeserializedValue() : null;
		} catch (Exception e) {
			throw new DSPException("Convert result from VarMeta failed!", e);
		}
	}

	/**
	 * Copies host, pId and uId from the map returned by getCallback into request fields and
	 * removes them from that map. Those keys are therefore absent from the callback set on the
	 * request, which carries the remaining entries.
	 */
	private void parseCallback(DSPBaseRequest req, Map<String, Serializable> cbk) throws DSPException {
		Map<String, Serializable> params = getCallback(cbk);
		if (params != null && params.size() > 0) {
			if (params.containsKey("host")) {
				req.setHost(params.get("host").toString());
				params.remove("host");
			}
			if (params.containsKey("pId")) {
				req.setPId(params.get("pId").toString());
				params.remove("pId");
			}
			if (params.containsKey("uId")) {
				req.setUId(params.get("uId").toString());
				params.remove("uId");
			}
		}
		// Added after the key extraction, whether or not the map held any other entries.
		if (isQueryFromDSP3) {
			params.put("dsp.platform.QUERY_FROM_DSP3", true);
		}
		req.setCallback(params);
	}

	@Override
	public Collection<DSPDataModel> getByKeys(String destination, List<?> keys) throws DSPException {
		return getByKeys(destination, keys, false, null,false);
	}

	@Override
	public Collection<DSPDataModel> getAllByKeys(String destination, List<?> keys) throws DSPException {
		return getByKeys(destination, keys, true, null,false);
	}

	/**
	 * Shared by all four public lookups, with getAllByKeys passed on the request. It uses the same
	 * one-time retry as syncQuery: a DSPException whose direct cause carries the
	 * version-not-in-sync code triggers one more call with isUpdateModelDef true.
	 */
	private Collection<DSPDataModel> getByKeys(String destination, List<?> keys, boolean getAllByKeys,
			Map<String, Serializable> params,boolean isUpdateModelDef) throws DSPException {
		checkClosed();
		String commandRegion = getCmdRegion(destination);
		KeyListRequest req = new KeyListRequest(destination, keys);
		req.setCommandRegion(commandRegion);
		req.setGetAllByKeys(getAllByKeys);
		parseCallback(req, params);
		getModelDefs(destination,isUpdateModelDef);
		// Comes after parseCallback, since the version is added to the callback map that
		// parseCallback set on the request.
		addModelVersionToCallback(destination, req.getCallback());

		// log key list query
		log("Send GetByKeysRequest : " + req.toString());
		try {
			return clientCmdCenter.getByKeys(req);
		} catch (DSPException e) {
			if (!isUpdateModelDef && e.getCause() != null && e.getCause() instanceof DSPException
					&& ((DSPException) e.getCause()).getErrorCode() == DSPErrorCodes.ERR_DATA_MODEL_VERSION_NOT_IN_SYNC) {
				// retry with refreshed model definitions
				return getByKeys(destination,keys,getAllByKeys,params,true);
			}
			throw e;
		}
	}

	@Override
	public Collection<DSPDataModel> getByKeys(String destination, List<?> keys, Map<String, Serializable> params)
			throws DSPException {
		return getByKeys(destination, keys, false, params,false);
	}

	@Override
	public Collection<DSPDataModel> getAllByKeys(String destination, List<?> keys, Map<String, Serializable> params)
			throws DSPException {
		return getByKeys(destination, keys, true, params,false);
	}

	/**
	 * Routes messages through the command center's addLog together with this class's logger.
	 */
	private void log(String msg) {
		clientCmdCenter.addLog(msg, log);
	}

	@Override
	public Map<String, Serializable> getRegionInfo(String regionPath, String... regionInfoType) throws DSPException {
		return getRegionInfo(regionPath, null, regionInfoType);
	}

	/**
	 * Unlike queries and key lookups, this loads no model definitions and makes no retry; the
	 * callback goes both to the request constructor and to parseCallback.
	 */
	@Override
	public Map<String, Serializable> getRegionInfo(String regionPath, Map<String, Serializable> callback, 
			String... regionInfoType) throws DSPException {
		checkClosed();
		String commandRegion = getCmdRegion(regionPath);
		RegionInfoRequest req = new RegionInfoRequest(regionPath, callback, regionInfoType);
		req.setCommandRegion(commandRegion);
		parseCallback(req, callback);
		return clientCmdCenter.getRegionInfo(req);
	}
}
