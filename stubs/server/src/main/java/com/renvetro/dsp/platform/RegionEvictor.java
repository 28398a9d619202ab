// Stand-in for the platform's server side: the eviction operations of an EvictionRequest, done on this instance's regions.
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.DSPInvalidConditionException;
import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.EvictionResult;
import com.renvetro.dsp.common.eviction.RegionEvictConfig;
import com.renvetro.dsp.common.eviction.RegionReportData;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadModel;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.EvictionRequest;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.query.Index;
import com.gemstone.gemfire.cache.query.QueryService;

import zallarex.gemfire.Constants;
import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * Answers the operations of the eviction tool (EvictionCoordinator). PREPARE checks the request and
 * marks an eviction as running (one at a time): an OQL condition must be a valid
 * <code>select * from &lt;its region&gt; ...</code> and a time eviction needs the region's evictField,
 * else it is refused with a DSPInvalidConditionException. CALCULATE_EVICT_TIME turns days (or, with
 * none, the region's eviction policy) into an end time: the start of the UTC day that many days ago.
 * EVICTION removes the entries whose evictField date (the model's asOfD, or its ValidD field) lies
 * before the end time (entries without that date stay), every entry for CLEAR (end time
 * Long.MAX_VALUE), or those the OQL selects; it answers with an EvictionReportData of the counts and
 * keeps that report as a gzip of the Java-serialized object in
 * <code>$APP_INSTALL_DIR</code> (default the working directory)
 * <code>/dsp_support/eviction/&lt;yyyy_MM_dd_HH_mm_ss_SSS&gt;_&lt;location&gt;_&lt;server&gt;_&lt;instanceNum&gt;.zip</code>.
 * STOP_EVICTION makes a running eviction stop before its next entry; POST_EVICTION ends the run.
 * <code>-Ddsp.eviction.entryPause=&lt;ms&gt;</code> pauses after each evicted entry, so that a run can
 * be watched and stopped.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class RegionEvictor {

	private static final Logger log = Logger.getLogger(RegionEvictor.class);

	private static final long DAY = 86400000L;

	private static final Pattern SELECT_ALL = Pattern.compile("(?i)\\s*select\\s+\\*\\s+from\\s+(\\S+)");

	private boolean running;
	private volatile boolean stopped;
	private final Map<String, List<Index>> disabledIndexes = new HashMap<String, List<Index>>();

	public EvictionResult process(EvictionRequest req) throws DSPException {
		switch (req.getOperation()) {
		case EvictionRequest.PREPARE_EVICTION:
			prepare(req.getAllRegionEvictConfig());
			break;
		case EvictionRequest.GC_BEFORE_EVICTION:
		case EvictionRequest.GC_AFTER_EVICTION:
			System.gc();
			break;
		case EvictionRequest.DISABLE_INDEX:
			disableIndexes(req.getAllRegionEvictConfig());
			break;
		case EvictionRequest.CALCULATE_EVICT_TIME:
			return new EvictionResult(endTimes(req.getAllRegionEvictConfig()));
		case EvictionRequest.EVICTION:
			return new EvictionResult(evict(req.getAllRegionEvictConfig()));
		case EvictionRequest.ENABLE_INDEX:
			enableIndexes(req.getAllRegionEvictConfig());
			break;
		case EvictionRequest.POST_EVICTION:
			synchronized (this) {
				running = false;
				stopped = false;
			}
			break;
		case EvictionRequest.STOP_EVICTION:
			synchronized (this) {
				if (!running) {
					throw new DSPException("No eviction is running on " + instanceName());
				}
				stopped = true;
			}
			break;
		default:
			throw new DSPException("Eviction operation " + req.getOperationDesc() + " is not served");
		}
		return new EvictionResult(Boolean.TRUE);
	}

	private synchronized void prepare(List<RegionEvictConfig> cfgs) throws DSPException {
		for (RegionEvictConfig cfg : cfgs) {
			RegionConfig config = config(cfg.getRegionPath());
			if (cfg.getOql() != null) {
				select(cfg);
			} else if (cfg.getEndTime() != Long.MAX_VALUE && config.getEvictField() == RegionConfig.EvictField.NONE) {
				throw new DSPInvalidConditionException(cfg.getRegionPath()
						+ " has no evictField to evict by time; clear it or give an OQL condition");
			}
		}
		if (running) {
			throw new DSPException("An eviction is already running on " + instanceName());
		}
		running = true;
		stopped = false;
	}

	private HashMap<String, Long> endTimes(List<RegionEvictConfig> cfgs) throws DSPException {
		HashMap<String, Long> times = new HashMap<String, Long>();
		long today = System.currentTimeMillis() / DAY * DAY;
		for (RegionEvictConfig cfg : cfgs) {
			RegionConfig.EvictionPolicy policy = config(cfg.getRegionPath()).getEvictionPolicy();
			if (cfg.getOql() != null) {
				continue;
			} else if (cfg.getDays() < 0 && policy.getEvictionRule() == RegionConfig.EvictionRule.CLEAR) {
				times.put(cfg.getRegionPath(), Long.MAX_VALUE);
			} else {
				times.put(cfg.getRegionPath(), today - DAY * (cfg.getDays() >= 0 ? cfg.getDays() : policy.getExpirationDays()));
			}
		}
		return times;
	}

	private EvictionReportData evict(List<RegionEvictConfig> cfgs) throws DSPException {
		EvictionReportData report = new EvictionReportData();
		report.setInstanceName(instanceName());
		long pause = Long.getLong("dsp.eviction.entryPause", 0);
		for (RegionEvictConfig cfg : cfgs) {
			RegionConfig.EvictField field = config(cfg.getRegionPath()).getEvictField();
			Region region = region(cfg.getRegionPath());
			RegionReportData item = new RegionReportData(cfg.getRegionPath(), Constants.HOST);
			item.setEvictActT(System.currentTimeMillis());
			item.setEvictEndT(cfg.getEndTime());
			item.setPreEvictCnt(region.size());
			Collection keys = cfg.getOql() != null ? select(cfg) : new ArrayList(region.keySet());
			for (Object key : keys) {
				if (stopped) {
					break;
				}
				Object value = region.get(key);
				long time = time(value, field);
				if (value != null && (cfg.getOql() != null || cfg.getEndTime() == Long.MAX_VALUE || time > 0 && time < cfg.getEndTime())) {
					region.remove(key);
					item.addEvictedCount(time);
					sleep(pause);
				}
			}
			if (stopped) {
				CancellationException stop = new CancellationException("Eviction stopped by a STOP request");
				stop.setStackTrace(new StackTraceElement[0]);
				item.setError(stop);
			}
			item.setPostEvictCnt(region.size());
			item.setEvictActEndT(System.currentTimeMillis());
			report.addItem(item);
		}
		log.info(report.toReportString());
		record(report);
		return report;
	}

	/** The keys of the entries the condition selects; refused unless it is a valid select * of the region. */
	private List<Object> select(RegionEvictConfig cfg) throws DSPException {
		Matcher m = SELECT_ALL.matcher(cfg.getOql());
		if (!m.lookingAt() || !m.group(1).equals(cfg.getRegionPath())) {
			throw new DSPInvalidConditionException("An eviction condition must be select * from " + cfg.getRegionPath()
					+ " ...: " + cfg.getOql());
		}
		DSPResultSetImpl<Object> rows;
		try {
			rows = (DSPResultSetImpl<Object>) new CommandLoader().process(new SyncQueryRequest(cfg.getOql(), cfg.getRegionPath()));
		} catch (DSPException e) {
			throw new DSPInvalidConditionException("Invalid eviction condition: " + cfg.getOql(), e);
		}
		// entries are kept under their URN (STRING regions) or DSPI (LONG regions), as publish puts them
		boolean longKey = "LONG".equals(ServerConfigUtil.getInstance().getKeyType(cfg.getRegionPath()));
		List<Object> keys = new ArrayList<Object>();
		for (Object row : rows.getPayLoad()) {
			DSPDataModel model = (DSPDataModel) row;
			keys.add(longKey ? (Object) model.getDSPI() : model.getURN());
		}
		return keys;
	}

	/** The entry's date in the region's evictField, or 0 when it has none. */
	private static long time(Object value, RegionConfig.EvictField field) {
		if (field == RegionConfig.EvictField.ASOFD && value instanceof DSPDataModel) {
			return ((DSPDataModel) value).getAsOfD();
		}
		if (field == RegionConfig.EvictField.VALIDD && value instanceof DSPGenericPayloadModel) {
			Object validD = ((DSPGenericPayloadModel) value).getMetaData().get("ValidD");
			return validD instanceof Number ? ((Number) validD).longValue() : 0;
		}
		return 0;
	}

	private synchronized void disableIndexes(List<RegionEvictConfig> cfgs) throws DSPException {
		QueryService queries = GemfireResourceRepo.getCache().getQueryService();
		for (RegionEvictConfig cfg : cfgs) {
			Collection<Index> found = queries.getIndexes(region(cfg.getRegionPath()));
			List<Index> indexes = found == null ? new ArrayList<Index>() : new ArrayList<Index>(found);
			for (Index index : indexes) {
				queries.removeIndex(index);
			}
			if (disabledIndexes.containsKey(cfg.getRegionPath())) {
				indexes.addAll(disabledIndexes.get(cfg.getRegionPath()));
			}
			disabledIndexes.put(cfg.getRegionPath(), indexes);
		}
	}

	private synchronized void enableIndexes(List<RegionEvictConfig> cfgs) throws DSPException {
		QueryService queries = GemfireResourceRepo.getCache().getQueryService();
		for (RegionEvictConfig cfg : cfgs) {
			List<Index> indexes = disabledIndexes.remove(cfg.getRegionPath());
			for (Index index : indexes == null ? new ArrayList<Index>() : indexes) {
				try {
					queries.createIndex(index.getName(), index.getType(), index.getIndexedExpression(), index.getFromClause());
				} catch (Exception e) {
					throw new DSPException("Can not create index " + index.getName() + " again", e);
				}
			}
		}
	}

	private static void record(EvictionReportData report) {
		ServerConfigUtil config = ServerConfigUtil.getInstance();
		String root = ServerConfigUtil.getAppInstallDir() == null ? "." : ServerConfigUtil.getAppInstallDir();
		File dir = new File(root, "dsp_support/eviction");
		File file = new File(dir, new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date()) + "_"
				+ ServerConfigUtil.getLocation() + "_" + config.getServerName() + "_" + config.getCurrentInstanceIndex() + ".zip");
		dir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
			out.writeObject(report);
		} catch (IOException e) {
			log.warn("Can not keep the eviction report in " + file, e);
		}
	}

	private static RegionConfig config(String path) throws DSPException {
		RegionConfig config = ServerConfigUtil.getInstance().getRegion(path);
		if (config == null || GemfireResourceRepo.getRepository().getRegion(path) == null) {
			throw new DSPException("No such region: " + path);
		}
		return config;
	}

	private static Region region(String path) throws DSPException {
		config(path);
		return GemfireResourceRepo.getRepository().getRegion(path);
	}

	private static String instanceName() {
		return ServerConfigUtil.getInstance().getCurrentInstance().getName();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
