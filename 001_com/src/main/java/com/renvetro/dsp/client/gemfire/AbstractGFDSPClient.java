/*
 * A GemFire-backed DSP client. The constructor resolves configuration keys through the messenger
 * info service, connects the distributed system and cache, loads the app config and optional extra
 * query properties, then builds the query engine and creates the regions named in hints. Queries
 * are split by DSPOQLSplitter, each piece runs on a shared pool of ten threads through the query
 * engine, and count queries are summed into one row. Publishing resolves an alias to a proxy
 * region and does a put or get on it with callback metadata. When a job has been set and started,
 * publishes also notify it, tag the callback with its id, update its count and mark it failed on
 * error.
 */
package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.core.AbstractDSPClient;
import com.renvetro.dsp.client.core.DSPConstants;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPQueryResult;
import com.renvetro.dsp.client.core.DSPTransformer;
import com.renvetro.dsp.client.gemfire.util.OQLParser;
import com.renvetro.dsp.job.BatchJobException;
import com.renvetro.dsp.job.BatchJobService;
import com.renvetro.dsp.job.BatchJobServiceAware;
import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.CacheClosedException;
import com.gemstone.gemfire.cache.CacheExistsException;
import com.gemstone.gemfire.cache.CacheFactory;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.distributed.DistributedSystem;

import zallarex.gemfire.Constants;
import zallarex.gemfire.queryengine.QueryEngine;
import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;
import zallarex.gemfire.queryengine.exception.QueryException;
import zallarex.gemfire.queryengine.nresult.SyncQueryResult;
import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.gemfire.util.MISFileStreamService;
import zallarex.messaging.mis.GFIMessengerInfoService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public abstract class AbstractGFDSPClient extends AbstractDSPClient implements
		BatchJobServiceAware {
	private static final Logger _log = Logger
			.getLogger(AbstractGFDSPClient.class);

	/**
	 * job is set by setJob and cleared by jobEnd, and jobStarted is set by jobStart. isInJob needs
	 * both, so a job that is set but not started leaves publishes untracked.
	 */
	private BatchJobService job = null;
	private boolean jobStarted = false;

	// hints
	public static final String PUBLISH_HINT = "PubHint";
	/**
	 * Client-config property names. The publish and query hints hold comma-separated aliases whose
	 * regions are created at startup, and PIECEWISE_ENABLE turns on piecewise queries for splits
	 * of type piecewise_query.
	 */
	public static final String QUERY_HINT = "QueryHint";
	public static final String PIECEWISE_ENABLE = "Asynchronous_Fetch";
	public static final String LOCAL_CACHE_ENABLE = "local_cache_query_enable";
	public static final String LOCAL_CACHE_MAX_MEMORY_SIZE = "local_cache_max_memory_size";

	// GFI MIS parameters
	private static final String GF_PROP_FILE = "ds-prop-file";
	/**
	 * The values under these keys are lookup keys for the messenger info service, which returns
	 * Properties holding a URL under "url".
	 */
	private static final String GF_XML_FILE = "cache-xml-file";
	/**
	 * Set only when PIECEWISE_ENABLE parses as true. doQuery then sends piecewise_query splits to
	 * piecewiseQuery.
	 */
	protected boolean _IsPiecewise;
	private static final String APP_CONFIG = "app-config-file-new";

	protected QueryEngine _Engine;
	/**
	 * Filled from the ExtraProperties file in the constructor and merged beneath every per-query
	 * map in doQuery.
	 */
	private HashMap<String, Object> _ExProp = new HashMap<String, Object>();
	protected GFIMessengerInfoService infoSrvc = GFIMessengerInfoService
			.getInstance();
	protected DSPClientCommonConfig configSrvc;
	/**
	 * Shared by all executeQuery calls and stopped by doClose with shutdownNow, after which
	 * further submissions are rejected.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(10);

	/**
	 * Steps run in order, and a missing required key or a failed lookup aborts with DSPException.
	 * configSrvc must be set before initHints, because the hints resolve aliases through it.
	 */
	public AbstractGFDSPClient(Properties config) throws DSPException {
		// Registered before any getMessengerInfo lookup below.
		infoSrvc.register(new MISFileStreamService());
		try {
			// replies and realtime events carry the platform's generic model under the
			// DataSerializer id that its class registers when loaded
			Class.forName("com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl");
		} catch (ClassNotFoundException e) {
			throw new DSPException(e);
		}

		// init query engine flag
		if (Boolean.parseBoolean(config.getProperty(PIECEWISE_ENABLE))) {
			_IsPiecewise = true;
			_log.info("Asynchronous Fetch: " + _IsPiecewise);
		}

		// 1. obtain gemfire distributed system config properties
		Properties prop = new Properties();
		if (!config.containsKey(GF_PROP_FILE))
			throw new DSPException(
					"The given key was not found in the configuration: "
							+ GF_PROP_FILE);

		String fileKey = config.getProperty(GF_PROP_FILE);
		_log.info("Find key: " + GF_PROP_FILE + " = " + fileKey);

		Properties fileInfo;
		try {
			fileInfo = infoSrvc.getMessengerInfo(fileKey);
		} catch (GFIMessengerException e) {
			throw new DSPException(
					"Get properties from configuration service failed.", e);
		}

		try {
			InputStream in = ((URL) fileInfo.get("url")).openStream();
			try { prop.load(in); } finally { in.close(); }

			// Only keys already present in the GemFire properties file are overridden from the
			// client config. For example, if both define locators the config value wins, but keys
			// found only in the config are not added.
			for (Object key : prop.keySet()) {
				String sKey = String.valueOf(key);

				if (config.containsKey(sKey))
					prop.setProperty(sKey, config.getProperty(sKey));

			}
		} catch (Exception e) {
			throw new DSPException("Load gemfire properties error.", e);
		}

		// 2. obtain gemfire distributed system cache xml file
		File cacheXmlFile = null;

		if (!config.containsKey(GF_XML_FILE))
			throw new DSPException(
					"The given key was not found in the configuration: "
							+ GF_XML_FILE);

		String cacheXmlKey = config.getProperty(GF_XML_FILE);
		_log.info("Find key: " + GF_XML_FILE + " = " + cacheXmlKey);

		Properties cacheXmlInfo;
		try {
			cacheXmlInfo = infoSrvc.getMessengerInfo(cacheXmlKey);
		} catch (GFIMessengerException e) {
			throw new DSPException(
					"Get properties from configuration service failed.", e);
		}

		URL url = (URL) cacheXmlInfo.get("url");

		//copy file from remote url to local machine
		cacheXmlFile = getFile(cacheXmlKey, url);

		try {
			// The cache XML is passed to the distributed system as the local copy's absolute path.
			prop.put(GF_XML_FILE, cacheXmlFile.getAbsolutePath());

			// 3. initiate distributed system
			initDS(prop);
		} finally {
			// The local copy is deleted once initDS returns or throws.
			cacheXmlFile.delete();
		}

		// 4. get dsp config factory
		if (!config.containsKey(APP_CONFIG))
			throw new DSPException(
					"The properties doesn't contain the required key: "
							+ APP_CONFIG);

		String appConfigKey = config.getProperty(APP_CONFIG);
		_log.info("Find key: " + GF_XML_FILE + " = " + appConfigKey);

		Properties appConfigInfo;
		try {
			appConfigInfo = infoSrvc.getMessengerInfo(appConfigKey);
		} catch (GFIMessengerException e) {
			throw new DSPException(
					"Get properties from configuration service failed.", e);
		}

		URL appConfigUrl = (URL) appConfigInfo.get("url");

		try {
			// configSrvc resolves aliases to proxy and CMD region paths for publish and initHints.
			configSrvc = DSPClientCommonConfig.getInstance(appConfigUrl.openStream());
		} catch (Exception e) {
			throw new DSPException(e);
		}

		// 5. load additional properties used by query engine
		if (config.containsKey("ExtraProperties")) {
			String extraPropsKey = config
					.getProperty("ExtraProperties");
			Properties extraPropsInfo;
			try {
				extraPropsInfo = infoSrvc.getMessengerInfo(extraPropsKey);
			} catch (GFIMessengerException e) {
				throw new DSPException(
						"Get properties from configuration service failed.", e);
			}
			URL extraPropsUrl = (URL) extraPropsInfo.get("url");
			try {
				Properties extraProps = new Properties();
				InputStream in = extraPropsUrl.openStream();
				try { extraProps.load(in); } finally { in.close(); }

				// set all properties that have name and value
				Enumeration<?> e = extraProps.propertyNames();
				while (e.hasMoreElements()) {
					String propName = String.valueOf(e.nextElement());
					_ExProp.put(propName, extraProps.getProperty(propName));
				}
				_log.info("Extra properties: " + _ExProp);
			} catch (Exception e) {
				throw new DSPException(e);
			}
		}

		// The engine receives the whole client config and a CMDRegionProvider for mapping business
		// region paths.
		initQueryEngine(config);

		// 6. validate the hints and pre-load the related regions
		initHints(config);
	}

	@SuppressWarnings("unchecked")
	@Override
	public DSPQueryResult executeQuery(String queryExpr) throws DSPException {
		// A null extra map makes doQuery merge only _ExProp.
		return executeQuery(queryExpr, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public DSPQueryResult executeQuery(String queryExpr,
			final Map<String, ?> extraMap) throws DSPException {
		if (_log.isDebugEnabled()) {
			_log.debug("Execute Query: " + queryExpr);
			_log.debug("Extra Map: " + extraMap);
		}

		// The splitter picks the route. bulk_query runs one task per region with its RDSI list,
		// and any other type runs one task per split OQL string.
		final DSPOQLSplitter splitter = new DSPOQLSplitter(queryExpr);
		final String id = UUID.randomUUID().toString();
		List<Future<DynamicResult<?>>> futures = new ArrayList<Future<DynamicResult<?>>>();
		boolean isCountQuery = false;

		if (splitter.type().equals("bulk_query")) {
			final Map<String, List<Long>> regionRdsiMap = splitter
					.getRegionRDSIMap();

			// With no regions, or no splits below, an empty result is returned without touching
			// the pool.
			if (regionRdsiMap.isEmpty())
				return new GFDSPQueryResult();

			// The tasks run concurrently on the pool. Results keep submission order because the
			// futures are read back by index.
			for (Map.Entry<String, List<Long>> entry : regionRdsiMap.entrySet()) {
				final String region = entry.getKey();
				final List<Long> rdsiList = entry.getValue();

				Future<DynamicResult<?>> future = threadPool
						.submit(new Callable<DynamicResult<?>>() {
							@Override
							public DynamicResult<?> call() throws Exception {
								return doQuery(id, region, rdsiList);
							}
						});
				futures.add(future);
			}
		} else {

			final List<String> splitOqls = splitter.getSplitOQLs();
			if (splitOqls.isEmpty())
				return new GFDSPQueryResult();

			// Only the first split is checked. When it is a count query, every split must return
			// one numeric row.
			isCountQuery = OQLParser.isCountQuery(splitOqls.get(0));

			for (final String splitOql : splitOqls) {
				Future<DynamicResult<?>> future = threadPool
						.submit(new Callable<DynamicResult<?>>() {
							@Override
							public DynamicResult<?> call() throws Exception {
								return doQuery(id, splitOql, splitter.type(), extraMap);
							}
						});
				futures.add(future);
			}
		}

		// Waits on each future in turn. The first task failure or interruption aborts the whole
		// query with DSPException.
		DynamicResult<?>[] results = new DynamicResult[futures.size()];
		try {
			for (int i = 0; i < results.length; i++) {
				results[i] = futures.get(i).get();
			}
		} catch (Exception e) {
			throw new DSPException(e);
		}

		// Count results merge into one row. For example, splits returning 3, 5 and 0 give a single
		// result of 8, carrying the first non-empty result's metadata.
		if (isCountQuery) {
			int count = 0;
			List<String> metaData = null;
			for (DynamicResult<?> result : results) {
				if (result.hasNext()) {
					if(metaData == null){
						metaData = result.getMetaData();
					}
					// Converting with String.valueOf and then parseInt accepts any row whose text
					// is an int, such as Integer 7 or Long 7. A value like 7.0, or text beyond the
					// int range, throws.
					String value = String.valueOf(result.next());
					try {
						//here to sum 
						count += Integer.parseInt(value);
					} catch (NumberFormatException e) {
						throw new DSPException("Unexpected result: [" + value
								+ "] for query: [" + queryExpr + "].");
					}
				} else {
					throw new DSPException(
							"Unexpected empty result for query: " + queryExpr);
				}
			}

			ArrayList<Object> payload = new ArrayList<Object>();
			payload.add(count);
			SyncQueryResult<?> result = new SyncQueryResult<Object>(payload);
			result.setMetaData((ArrayList<String>)metaData);

			return new GFDSPQueryResult(new DynamicResult[] { result });
		}

		return new GFDSPQueryResult(results);
	}

	@Override
	public DSPQueryResult getByAttribute(String context, String name,
			Object value) throws DSPException {
		// The OQL is built by concatenating value's toString, so string values must already carry
		// their quotes. For example, (Trade, id, 5) gives SELECT * FROM Trade WHERE id = 5.
		return executeQuery("SELECT * FROM " + context + " WHERE " + name
				+ " = " + value);
	}

	@Override
	public DSPQueryResult getByAttribute(String context, String name,
			Object value, long asOfD) throws DSPException {
		// asOfD gets an L suffix so OQL reads it as a long, as in AND AsOfD < 100L.
		return executeQuery("SELECT * FROM " + context + " WHERE " + name
				+ " = " + value + " AND AsOfD < " + asOfD + "L");
	}

	@Override
	public DSPQueryResult getByAttributes(String context, String name,
			List<?> values) throws DSPException {
		// Empty input is rejected, since it would emit IN SET ().
		if (values == null || values.size() == 0)
			throw new DSPException("The values can not be null or empty.");

		StringBuilder oql = new StringBuilder("SELECT * FROM " + context
				+ " WHERE " + name + " IN SET (");
		// Values are joined with commas and the last one closes the set, so [1, 2, 3] gives IN SET
		// (1,2,3).
		for (int i = 0; i < values.size(); i++) {
			if (i == values.size() - 1)
				oql.append(values.get(i) + ")");
			else
				oql.append(values.get(i) + ",");
		}

		return executeQuery(oql.toString());
	}

	@Override
	public DSPQueryResult getByAttributes(String context, String name,
			List<?> values, long asOfD) throws DSPException {
		if (values == null || values.size() == 0)
			throw new DSPException("The values can not be null or empty.");

		StringBuilder oql = new StringBuilder("SELECT * FROM " + context
				+ " WHERE " + name + " IN SET (");
		for (int i = 0; i < values.size(); i++) {
			if (i == values.size() - 1)
				oql.append(values.get(i) + ")");
			else
				oql.append(values.get(i) + ",");
		}
		// The AsOfD bound is appended after the closing parenthesis of the set.
		oql.append(" AND AsOfD < " + asOfD + "L");

		return executeQuery(oql.toString());
	}

	/**
	 * Convenience overloads pass null for the missing header or transformer.
	 */
	public void publish(String alias, Object msg) throws DSPException {
		publish(alias, msg, null, null);
	}

	public void publish(String alias, Object msg, DSPTransformer transformer)
			throws DSPException {
		publish(alias, msg, null, transformer);
	}

	public void publish(String alias, Object msg, Map<String, ?> header)
			throws DSPException {
		publish(alias, msg, header, null);
	}

	/**
	 * Resolves the alias to a proxy region path, optionally transforms msg, and puts it with the
	 * alias itself as key. The callback argument holds the user id and host, then any header
	 * entries (which can override those two), and, inside a job, the job id.
	 */
	@SuppressWarnings("unchecked")
	public void publish(String alias, Object msg, Map<String, ?> header,
			DSPTransformer transformer) throws DSPException {
		try {
			String pxPath = configSrvc.getProxyRegion(alias.trim());
			Region region = DSPRegionFactory.getProxyRegion(pxPath);

			if (region == null)
				throw new DSPException("Can not find proxy region for alias: "
						+ alias);

			if (transformer != null) {
				msg = transformer.toMsg(msg);
			}

			// set default callback parameters
			Map<String, Object> callback = new HashMap<String, Object>(
					getUserIdAndIPAddress());
			if (header != null)
				callback.putAll(header);
			
			 // Inside a started job, notify runs before the put while the job holder reports
			 // startedMessageSent as false. The params carry the default callback, the region and
			 // the alias.
			 if (this.isInJob() && !job.getJobHolder().startedMessageSent) {
				 Map<String, Object> params = new HashMap<String, Object>();
				 params.put("callback", getUserIdAndIPAddress());
				 params.put("tergetRegion", region);
				 params.put("key", alias);
				 job.notify(this, params);
			 }
			
			 if(this.isInJob()){
				 callback.put("message.callback.jobID", job.getJobId());
			 }
			 
			// Because the alias is the entry key, successive publishes to one alias target the
			// same entry.
			region.put(alias, msg, callback);
			
			if(this.isInJob()){
			 // The job count grows by the collection size for a Collection message (checked after
			 // transformation), otherwise by one. A list of 20 adds 20.
			 if (msg instanceof Collection)
				 job.increaseCount(((Collection) msg).size());
			 else
				 job.increaseCount(1);
			 }
		} catch (Exception e) {
			// Any failure, including a missing region or a failed transform, marks a running job
			// failed before rethrowing.
			if(this.isInJob()){
				 job.setFailure();
			}
			throw new DSPException("publish data failed", e);
		}
	}

	public Object publishWithReturn(String alias, Object msg) throws DSPException {
		return publishWithReturn(alias, msg, null, null);
	}

	public Object publishWithReturn(String alias, Object msg, DSPTransformer transformer) throws DSPException {
		return publishWithReturn(alias, msg, null, transformer);
	}

	public Object publishWithReturn(String alias, Object msg, Map<String, ?> header) throws DSPException {
		return publishWithReturn(alias, msg, header, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object  publishWithReturn(String alias, Object msg, Map<String, ?> header, DSPTransformer transformer) throws DSPException {
		try {
			String pxPath = configSrvc.getProxyRegion(alias.trim());
			Region region = DSPRegionFactory.getProxyRegion(pxPath);

			if (region == null)
				throw new DSPException("Can not find proxy region for alias: "
						+ alias);

			if (transformer != null) {
				msg = transformer.toMsg(msg);
			}

			// set default callback parameters
			Map<String, Object> callback = new HashMap<String, Object>(getUserIdAndIPAddress());
			if (header != null)
				callback.putAll(header);
			
			 if (this.isInJob() && !job.getJobHolder().startedMessageSent) {
				 Map<String, Object> params = new HashMap<String, Object>();
				 params.put("callback", getUserIdAndIPAddress());
				 params.put("tergetRegion", region);
				 params.put("key", alias);
				 job.notify(this, params);
			 }
			
			 if(this.isInJob()){
				 callback.put("message.callback.jobID", job.getJobId());
			 }
			 
			 callback.put("message.callback.model", msg);
			 Object obj=  region.get(alias, callback);
			
			if(this.isInJob()){
			 if (msg instanceof Collection)
				 job.increaseCount(((Collection) msg).size());
			 else
				 job.increaseCount(1);
			 }
			return obj;
		} catch (Exception e) {
			if(this.isInJob()){
				 job.setFailure();
			}
			throw new DSPException("publish data failed", e);
		}
	}

	/**
	 * Copies the URL's text to a file in the working directory named after the key's last slash
	 * segment, with a UUID inserted before the extension. For example, conf/cache.xml becomes
	 * cache_<uuid>.xml.
	 */
	private File getFile(String key, URL url) throws DSPException  {
		
		String name = null;
		// split drops trailing empty strings, so "a/b/" yields name b. "/" yields an empty array,
		// and the name falls back to a bare UUID.
		String[] items = key.split("/");

		//use uuid as unique token for anti-conflict purpose
		if (items.length > 0) {
			name = items[items.length - 1];
		}

		if (name == null || name.trim().length() == 0) {
			name = UUID.randomUUID().toString();
			_log.warn("Can not parse file name from key: " + key);
		}
		else{//add uuid to name
			int extIdx = name.lastIndexOf('.');
			// extIdx > 0 treats a leading dot as part of the name, so .props becomes
			// .props_<uuid>.
			if(extIdx > 0){
				name = name.substring(0, extIdx) + "_" + UUID.randomUUID().toString() +name.substring(extIdx);
			}else{
				name = name + "_" + UUID.randomUUID().toString();
			}
		}

		if (_log.isDebugEnabled())
			_log.debug("Local file: " + name);

		File file = new File(name);

		//copy content from remote url to local
		BufferedReader in = null;
		BufferedWriter out = null;
        
		try {
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			out = new BufferedWriter(new FileWriter(file));
			String line = null;
			
			// Each line is rewritten with the platform line separator. Reader and writer use the
			// default charset.
			while ((line = in.readLine()) != null) {
				out.write(line);
				out.newLine();
			}

			out.flush();
		} catch (Exception e) {
			throw new DSPException("Save local file failed.", e);
		} finally {
			// Close failures are ignored so that they never hide the copy's own result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// do nothing
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		return file;
	}

	/**
	 * An IllegalStateException or CacheExistsException is only logged, so construction continues
	 * with whatever system and cache already exist in this JVM. Any other failure aborts
	 * construction.
	 */
	private void initDS(Properties prop) throws DSPException {
		try {
			DistributedSystem ds = DistributedSystem.connect(prop);
			CacheFactory.create(ds);
		} catch (IllegalStateException e) {
			_log.warn("The distributed system is already connected.");
		} catch (CacheExistsException e) {
			_log.warn("The cache already exists.");
		} catch (Exception e) {
			throw new DSPException("Creat distributed system failed.", e);
		}
	}

	/**
	 * initiate query engine
	 */
	private void initQueryEngine(Properties clientProperties) {
		_Engine = new QueryEngine(new CMDRegionProvider(),clientProperties);
	}

	/**
	 * test hints and initiates the related regions
	 */
	private void initHints(Properties clientProperties) throws DSPException {
		// test & init publish hints
		if (clientProperties.containsKey(PUBLISH_HINT)) {

			// Each comma-separated alias is trimmed and resolved to a proxy region path, which is
			// then created. A lookup failure aborts construction.
			String pubHints = clientProperties.getProperty(PUBLISH_HINT);
			if (pubHints.trim().length() != 0) {
				_log.info("Publish Hints: " + pubHints);
				for (String hint : pubHints.split(",")) {
					String pxRegion;
					try {
						pxRegion = configSrvc.getProxyRegion(hint.trim());
					} catch (com.renvetro.dsp.common.DSPException e) {
						throw new DSPException(e);
					}
					// init region
					DSPRegionFactory.getProxyRegion(pxRegion);
				}
			}
		}
		//test & init query hints
		if (clientProperties.containsKey(QUERY_HINT)) {

			String queryHints = clientProperties.getProperty(QUERY_HINT);
			if (queryHints.trim().length() != 0) {
				_log.info("Query Hints: " + queryHints);
				for (String hint : queryHints.split(",")) {
					// Query hints are resolved to CMD region paths, and those regions are created
					// the same way.
					String cmdRegion = configSrvc.getCMDRegion(hint.trim());
					DSPRegionFactory.getCMDRegion(cmdRegion);
				}
			}
		}
	}

	// query method
	private DynamicResult<?> doQuery(String id, String oql, String type,
			Map<String, ?> exMap) throws DSPException {

		try {
			// Piecewise routing needs both the client flag and the split type. Otherwise the split
			// runs synchronously.
			if (_IsPiecewise
					&& "piecewise_query".equals(type))
				return _Engine.piecewiseQuery(oql);

			// merge extra properties with the per-query map
			HashMap<String, Object> queryProps = new HashMap<String, Object>();

			// Per-query entries are added last, so they override extra properties of the same
			// name. For example, _ExProp {timeout=10} with exMap {timeout=30} sends 30.
			if (_ExProp != null)
				queryProps.putAll(_ExProp);
			if (exMap != null)
				queryProps.putAll(exMap);

			// With no properties at all, the single-argument syncQuery is used.
			if (queryProps.isEmpty())
				return _Engine.syncQuery(oql);

			return _Engine.syncQuery(oql, queryProps);
		} catch (QueryException e) {
			throw new DSPException(e);
		}
	}

	private DynamicResult<?> doQuery(String id, String region, List<Long> RDSIs)
			throws DSPException {
		
		try {
			// Each region's RDSI list goes to bulkQuery in one call.
			return _Engine.bulkQuery(region, (ArrayList<Long>)RDSIs);
		} catch (QueryException e) {
			throw new DSPException(e);
		}
	}

	@Override
	public Object getTransportObject(String alias, int key) {
		// Keys other than the cache and distributed-system constants give null. The alias is not
		// used.
		switch (key) {
		case DSPConstants.GEMFIRE_CACHE: // gemfire cache
			return CacheFactory.getAnyInstance();
		case DSPConstants.GEMFIRE_DS: // gemfire distributed system
			return CacheFactory.getAnyInstance().getDistributedSystem();
		default:
			return null;
		}
	}

	@Override
	public void doClose() throws DSPException {
		// The query pool is stopped first, interrupting running queries. Then the cache is closed
		// and its distributed system disconnected.
		try {
			threadPool.shutdownNow();

			Cache cache = CacheFactory.getAnyInstance();
			if (cache != null)
				cache.close();

			DistributedSystem ds = cache.getDistributedSystem();
			if (ds != null)
				ds.disconnect();

		} catch (CacheClosedException e) {
			throw new DSPException("The cache is already closed.", e);
		}
	}

	/**
	 * Builds a fresh map on each call, so publish can add entries to its copy freely.
	 */
	private Map<String, Object> getUserIdAndIPAddress() {
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("message.callback.username", Constants.UID);
		userInfo.put("message.callback.ipaddress", Constants.HOST);
		return userInfo;
	}

	@Override
	public synchronized void jobStart() throws BatchJobException {
		this.jobStarted =true;
	}

	@Override
	public synchronized void  jobEnd() throws BatchJobException {
		this.job = null;
		this.jobStarted =false;
	}

	@Override
	public synchronized void setJob(BatchJobService job) throws BatchJobException {
		// A client joins one job at a time. jobEnd clears the job so another can be set.
		if (this.job != null) {
			throw new BatchJobException("cannot join in new job because i am in a job");
		}
		this.job = job;
	}

	/**
	 * Publish calls this several times per call, so a concurrent jobEnd can change the answer
	 * partway through.
	 */
	private boolean isInJob() {
		return this.job != null && this.jobStarted ;
	}

}
