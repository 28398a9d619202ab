// Stand-in for the platform's server side: the loader of the command regions, answering each client request by doing it.
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.RegionInfoType;
import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.DSPModel;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.DSPBaseRequest;
import com.renvetro.dsp.common.request.DSPCacheStatusRequest;
import com.renvetro.dsp.common.request.DSPPingRequest;
import com.renvetro.dsp.common.request.DSPSerializedRequest;
import com.renvetro.dsp.common.request.DeleteByKeysRequest;
import com.renvetro.dsp.common.request.EvictionRequest;
import com.renvetro.dsp.common.request.KeyListRequest;
import com.renvetro.dsp.common.request.PublishRequest;
import com.renvetro.dsp.common.request.RegionInfoRequest;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.renvetro.dsp.common.util.DSPIUtil;
import com.gemstone.gemfire.cache.CacheLoader;
import com.gemstone.gemfire.cache.CacheLoaderException;
import com.gemstone.gemfire.cache.LoaderHelper;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.query.SelectResults;
import com.gemstone.gemfire.cache.query.Struct;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The key of each get is a {@link DSPSerializedRequest}; the loader rebuilds the request and
 * {@link #process(DSPBaseRequest)} answers it on this server's regions. Failures reach the client as
 * a CacheLoaderException wrapping a DSPException.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CommandLoader implements CacheLoader {

	private static final Logger log = Logger.getLogger(CommandLoader.class);

	/** Identifiers outside quoted strings, not preceded by a dot or (in a region path) a slash. */
	private static final Pattern IDENTIFIER = Pattern.compile("'[^']*'|(?<![./\\w$])([A-Za-z_]\\w*)");

	private static final AtomicLong objectI = new AtomicLong();

	private static final RegionEvictor evictor = new RegionEvictor();

	private static final ClientManager clients = new ClientManager();

	@Override
	public Object load(LoaderHelper helper) throws CacheLoaderException {
		if (helper.getKey() instanceof String) {
			return FirstGenerationCommands.load(this, helper);
		}
		DSPBaseRequest req = DSPBaseRequest.createRequest((DSPSerializedRequest) helper.getKey());
		req.setCommandRegion(helper.getRegion().getFullPath());
		try {
			return process(req);
		} catch (DSPException e) {
			log.warn("Failed: " + req, e);
			throw new CacheLoaderException(e);
		} catch (RuntimeException e) {
			log.warn("Failed: " + req, e);
			throw new CacheLoaderException(new DSPException(req.getRequestType() + " failed: " + e, e));
		}
	}

	/** The answer to one request, as the client expects it for the request's type. */
	public Object process(DSPBaseRequest req) throws DSPException {
		log.info("Received " + req);
		switch (req.getRequestType()) {
		case SYNCQUERY:
			return query((SyncQueryRequest) req);
		case KEYLIST:
			return getByKeys((KeyListRequest) req);
		case MODELDEF:
			return getModelDefinitions();
		case REGIONINFO:
			return getRegionInfo((RegionInfoRequest) req);
		case PUBLISH:
			if ("/BATCHJOB".equals(((PublishRequest) req).getRegionPath())) {
				return BatchJobs.answer((PublishRequest) req);
			}
			return publish((PublishRequest) req);
		case DELETEBYKEYS:
			return deleteByKeys((DeleteByKeysRequest) req);
		case EVICTION:
			return evictor.process((EvictionRequest) req);
		case PING:
			return clients.ping((DSPPingRequest) req);
		case CACHESTATUS:
			return clients.cacheStatus((DSPCacheStatusRequest) req);
		default:
			throw new DSPException("Request type " + req.getRequestType() + " is not served");
		}
	}

	static Region region(String path) throws DSPException {
		Region region = ServerConfigUtil.getInstance().getRegion(path) == null ? null
				: GemfireResourceRepo.getRepository().getRegion(path);
		if (region == null) {
			throw new DSPException("No such region: " + path);
		}
		return region;
	}

	/**
	 * Runs the OQL with each model field name turned into its stored form (MetaData['Field']);
	 * projections come back as Object[] rows, count(*) as an Integer.
	 */
	private DSPResultSetImpl<Serializable> query(SyncQueryRequest req) throws DSPException {
		region(req.getRegionPath());
		ModelDefinitions.ModelDefinition model = ModelDefController.getInstance().getModelDefinition(
				ServerConfigUtil.getInstance().getRegion(req.getRegionPath()).getModelID());
		StringBuffer oql = new StringBuffer();
		Matcher m = IDENTIFIER.matcher(req.getOql());
		while (m.find()) {
			String field = m.group(1) == null || model == null ? null : model.getFieldName(m.group(1));
			m.appendReplacement(oql, Matcher.quoteReplacement(field == null ? m.group() : "MetaData['" + field + "']"));
		}
		m.appendTail(oql);
		try {
			SelectResults results = (SelectResults) GemfireResourceRepo.getCache().getQueryService()
					.newQuery(oql.toString()).execute();
			ArrayList<Serializable> rows = new ArrayList<Serializable>();
			for (Object row : results) {
				rows.add(row instanceof Struct ? ((Struct) row).getFieldValues() : (Serializable) row);
			}
			return new DSPResultSetImpl<Serializable>(rows);
		} catch (Exception e) {
			throw new DSPException("Query failed: " + oql, e);
		}
	}

	/** The stored models of the keys found; getAllByKeys reads the same, the stand-in having no other store. */
	private ArrayList<Object> getByKeys(KeyListRequest req) throws DSPException {
		Region region = region(req.getDest());
		ArrayList<Object> found = new ArrayList<Object>();
		for (Object key : req.getKeys()) {
			Object value = region.get(key);
			if (value != null) {
				found.add(value);
			}
		}
		return found;
	}

	/** Every model, each carrying its version as a last field (see ModelDefinition.cloneModelDefinition). */
	private ModelDefinitions getModelDefinitions() {
		ModelDefinitions defs = new ModelDefinitions();
		for (ModelDefinitions.ModelDefinition def : ModelDefController.getInstance().getModelDefinitions().getAllModels()) {
			defs.addModel(def.cloneModelDefinition());
		}
		return defs;
	}

	private HashMap<String, Serializable> getRegionInfo(RegionInfoRequest req) throws DSPException {
		region(req.getRegionPath());
		RegionConfig config = ServerConfigUtil.getInstance().getRegion(req.getRegionPath());
		String[] types = req.getRegionInfoType();
		List<String> asked = types == null || types.length == 0 ? null : Arrays.asList(types);
		HashMap<String, Serializable> info = new HashMap<String, Serializable>();
		info.put(RegionInfoType.MODEL_DEFINITION, ModelDefController.getInstance().getModelDefinition(config.getModelID()));
		info.put(RegionInfoType.DATA_CATEGORY, config.getDataCategory().name());
		info.put(RegionInfoType.IS_DB_ENABLE, config.isEnableDB());
		info.put(RegionInfoType.IS_CACHE_ENABLE, !config.isDisableCache());
		info.put(RegionInfoType.IS_FORCE_CACHE_SEARCH, config.isForceCacheSearch());
		if (asked != null) {
			info.keySet().retainAll(asked);
		}
		return info;
	}

	/**
	 * Puts each model under its URN (STRING regions) or DSPI (LONG regions); a model without a DSPI
	 * gets one of this server and region. Returns the stored models.
	 */
	private ArrayList<Object> publish(PublishRequest req) throws DSPException {
		Region region = region(req.getRegionPath());
		ServerConfigUtil config = ServerConfigUtil.getInstance();
		boolean longKey = "LONG".equals(config.getKeyType(req.getRegionPath()));
		ArrayList<Object> stored = new ArrayList<Object>();
		for (Object data : req.getData()) {
			AbstractDSPInternalDataModel model = (AbstractDSPInternalDataModel) data;
			if (model.getDSPI() == DSPModel.NULL_LONG) {
				model.setDSPI(DSPIUtil.createNewRDSI(objectI.incrementAndGet(), config.getLocationI(),
						config.getServerI(), config.getRegionI(req.getRegionPath())));
			}
			region.put(longKey ? (Object) model.getDSPI() : model.getURN(), model);
			stored.add(model);
		}
		return stored;
	}

	private Integer deleteByKeys(DeleteByKeysRequest req) throws DSPException {
		Region region = region(req.getRegionPath());
		int count = 0;
		for (Object key : req.getKeys()) {
			if (region.containsKey(key)) {
				region.destroy(key);
				count++;
			}
		}
		return count;
	}

	@Override
	public void close() {
	}
}
