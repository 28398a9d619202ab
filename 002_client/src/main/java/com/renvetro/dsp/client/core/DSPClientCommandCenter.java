/*
 * Routes a client's data-platform requests (publish, query, get-by-keys, delete, evict, ping,
 * model definitions, region info) through a CommandExecutor, choosing which command region, and so
 * which server instance and location, each request goes to. One instance exists per configuration
 * key, held in a static map; creating one sends a "start" notice and, when a management command
 * region is configured, starts a timer whose pings let the server toggle operations or ask for
 * diagnostics. Publishes retry across instances and queries fail over across instances and then
 * locations, recording chosen regions in two caches that later requests read first. The static
 * clear() cancels every timer and sends an "end" notice per instance.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.client.core.command.CommandExecutor;
import com.renvetro.dsp.client.core.command.CommandRegionExecutor;
import com.renvetro.dsp.client.core.command.DSPClientStatistics;
import com.renvetro.dsp.client.util.LogUtil;
import com.renvetro.dsp.common.CommandCenter;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.DSPRedirectToCacheException;
import com.renvetro.dsp.common.DSPRedirectToClusterException;
import com.renvetro.dsp.common.ServerStatus;
import com.renvetro.dsp.common.batch.BatchJobRecord;
import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.eviction.EvictionResult;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.model.DSPModel;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadModel;
import com.renvetro.dsp.common.query.DSPResultSet;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.CMRequest;
import com.renvetro.dsp.common.request.DSPBaseRequest;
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
import com.renvetro.dsp.common.util.CommonUtilities;
import com.renvetro.dsp.common.util.PublishOperationUtil;
import com.gemstone.gemfire.cache.CacheClosedException;
import com.gemstone.gemfire.cache.client.NoAvailableServersException;
import com.gemstone.gemfire.cache.client.ServerConnectivityException;

import zallarex.gemfire.Constants;

import java.io.EOFException;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Mutable state here (caches, the allow flag, recent log) is shared between caller threads and the
 * ping and cache-status timer threads, which is why the maps are synchronized and the flag is
 * volatile.
 */
@SuppressWarnings("unchecked")
public class DSPClientCommandCenter implements CommandCenter {

	protected static Logger log = Logger.getLogger(DSPClientCommandCenter.class);

	/**
	 * Sixty seconds: doQuery ignores older regionCache entries, and publishWithCachedCmdRegion
	 * ignores them unless called with notAutoExpired set.
	 */
	private static final long cachedPeriod = 60 * 1000;

	/**
	 * Keyed by DSPClientCommonConfig.getKey(); every access synchronizes on the map itself.
	 */
	private static Map<String, DSPClientCommandCenter> commandCenterMap = new HashMap<String, DSPClientCommandCenter>();

	/**
	 * One cached routing choice: the command region to use and the epoch-millisecond time it was
	 * stored, set only by cacheOperation.
	 */
	private static class CmdRegionCacheEntry {
		String cmdRegion;
		long cacheTime;
	}

	private DSPClientCommonConfig config = null;
	private CommandExecutor commandExec = null;
	@SuppressWarnings("rawtypes")
	private Map<String, CmdRegionCacheEntry> regionCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Business region to a command region in another location. doQuery checks this before
	 * regionCache; entries go when the cache-status timer sees the server available, or when an
	 * error clears the region.
	 */
	private Map<String, String> failoverRegionCache = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Server names that already have a cache-status timer; guarded by synchronizing on this set so
	 * each server gets at most one timer at a time.
	 */
	private Set<String> pingTimerCache = new HashSet<String>();
	private DSPHelper helper = DSPHelper.getInstance();

	/**
	 * Per-operation counters and timings, returned to the server by the COLLECT_STATS ping action.
	 */
	private DSPClientStatistics pubStatistics = new DSPClientStatistics("publish");
	private DSPClientStatistics queryStatistics = new DSPClientStatistics("query");
	private DSPClientStatistics getByKeyStatistics = new DSPClientStatistics("getByKey");

	/**
	 * Ten seconds, the period of both the management ping timer and the cache-status timer.
	 */
	private static final long TIME_INTERVAL = 10 * 1000;
	/**
	 * Written from the ping timer thread when the server enables or disables the client and read
	 * by caller threads; while false, publish, query, getByKeys and deleteByKeys throw before
	 * sending anything.
	 */
	private volatile boolean allowOperation = true;
	/**
	 * Joins the instance index and location in the control command region built after a
	 * redirect-to-cache.
	 */
	private static final String LOCATION_SEPERATOR = "_";
	/**
	 * Guards recentLog between addLog and the GET_RECENT_LOG ping action.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private LinkedList<String> recentLog = new LinkedList<String>();
	/**
	 * Static so that clear() can cancel the timers started by every instance.
	 */
	private static List<Timer> timers = new ArrayList<Timer>();

	private static void cancelAllTimers() {
		synchronized (timers) {
			for (Timer timer : timers) {
				timer.cancel();
			}
			timers.clear();
		}
	}

	/**
	 * sendCloseInfo swallows DSPException, so a failed "end" notice for one center does not stop
	 * the others or the clearing; after clearing, the next lookup builds a fresh executor and
	 * center.
	 */
	private static void clearCommandCenterMap() {
		synchronized (commandCenterMap) {
			// notify server
			for (DSPClientCommandCenter center : commandCenterMap.values()) {
				center.sendCloseInfo();
			}

			commandCenterMap.clear();
		}
	}

	/**
	 * Package-level reset: timers are cancelled first, then each center notifies the server and
	 * the map is emptied.
	 */
	static void clear() {
		cancelAllTimers();
		clearCommandCenterMap();
	}

	/**
	 * If no "start" request was ever built, notifyClientInfo("end") throws DSPException, which
	 * lands here and is logged only at debug level.
	 */
	private void sendCloseInfo() {
		try {
			this.notifyClientInfo("end");
		} catch (DSPException e) {
			if (log.isDebugEnabled()) {
				log.debug("send close info failed...", e);
			}
		}
	}

	/**
	 * Keeps a rolling, timestamped record of the last 100 messages; only the list update is under
	 * the lock, and the logger call happens outside it. With a throwable the message is logged at
	 * error level, otherwise at debug with a star prefix.
	 */
	void addLog(String log, Logger logger, Throwable t) {
		lock.lock();
		try {
			// Entries are added only here, one at a time under the lock, so checking for exactly
			// 100 keeps the list at or below that size.
			if (recentLog.size() == 100) {
				recentLog.removeFirst();
			}
			recentLog.addLast("[" + CommonUtilities.DateUtil.formatTime(System.currentTimeMillis()) + "]" + log + "\n");
		} finally {
			lock.unlock();
		}
		if (t != null) {
			logger.error(log, t);
		} else {
			if (logger.isDebugEnabled())
				logger.debug("**********" + log);
		}
	}

	void addLog(String log, Logger logger) {
		addLog(log, logger, null);
	}

	private void log(String msg) {
		addLog(msg, log, null);
	}

	/**
	 * Creating the executor, calling init and running the constructor (which sends the start
	 * notice and may start the ping timer) all happen under the map lock, so concurrent callers
	 * with the same key receive one shared instance.
	 */
	static DSPClientCommandCenter getDSPClientCommandCenter(DSPClientCommonConfig commonConfig) {
		DSPClientCommandCenter ret = null;
		synchronized (commandCenterMap) {
			ret = commandCenterMap.get(commonConfig.getKey());
			if (ret == null) {
				CommandExecutor executor = new CommandRegionExecutor(commonConfig);
				executor.init();
				ret = new DSPClientCommandCenter(executor, commonConfig);
				ret.config = commonConfig;
				commandCenterMap.put(commonConfig.getKey(), ret);
			}
		}
		return ret;
	}

	/**
	 * A failed start notice is logged only at debug and does not stop construction; the ping timer
	 * starts only when the configuration has the client-management command region.
	 */
	public DSPClientCommandCenter(CommandExecutor commandExec, DSPClientCommonConfig commonConfig) {
		this.commandExec = commandExec;
		this.config = commonConfig;
		try {
			this.notifyClientInfo("start");
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("send start info failed...", e);
			}
		}
		if (this.config != null && this.config.isCmdRegionExist("/COMMAND/CLIENT/MANAGEMENT")) {
			sendPing();
		}
	}

	/**
	 * Sets only the executor: no start notice is sent, no ping timer starts and config stays null.
	 */
	public DSPClientCommandCenter(CommandExecutor commandExec) {
		this.commandExec = commandExec;
	}

	/**
	 * One daemon timer runs immediately and then every ten seconds, reusing a single request
	 * object. lastStatus makes only changes between working and failing get logged, so a long
	 * outage produces one warning and one resume message.
	 */
	private void sendPing() {
		final DSPPingRequest req = new DSPPingRequest();
		Timer timer = new Timer("Ping timer", true);
		timer.schedule(new TimerTask() {
			boolean lastStatus = true;

			@Override
			public void run() {
				try {
					// The shared request is refreshed each run so the server always sees the
					// current allow flag.
					req.setAllowOperation(isAllowOperation());
					sendPingRequest(req);
					if (!lastStatus) {
						log.info("client resume to send ping command");
						lastStatus = true;
					}
				} catch (DSPException e) {
					if (lastStatus) {
						log.warn("client sending ping command failed! " + e);
						lastStatus = false;
					}
				} catch (Throwable e) {
					if (lastStatus) {
						log.warn("client sending ping command failed!", e);
						lastStatus = false;
					}
				}
			}
		}, 0, TIME_INTERVAL);
		// Registering the timer is what lets clear() cancel it.
		addTimer(timer);
		log("Send ping request to CM server every " + TIME_INTERVAL + "ms : " + req.toString());
	}

	@Override
	public void allowOperation(boolean allow) {
		this.allowOperation = allow;
	}

	@Override
	public boolean isAllowOperation() {
		return this.allowOperation;
	}

	/**
	 * manageClient returns the server's pending command; an ID of zero or more means an action is
	 * wanted. The client performs it, sends a fresh ping carrying the result payload and the
	 * command ID, and recurses, so the server can chain actions until it answers with null or a
	 * negative ID.
	 */
	private void sendPingRequest(DSPPingRequest preq) throws DSPException {
		CMRequest mreq = manageClient(preq);
		if (mreq != null && mreq.getId() >= 0) {
			log("Server needs client to [" + mreq.getActionType() + "] now by sending response : " + mreq.toString());
			// Built before the action runs, so after ENABLE or DISABLE the reply still carries the
			// allow flag as it was beforehand.
			DSPPingRequest req = new DSPPingRequest(isAllowOperation());
			try {
				// Any exception from an action is caught below and turned into an "<action> FAIL!"
				// payload, so the server still gets a reply tagged with the command ID.
				switch (mreq.getActionType()) {
				case ENABLE_CLIENT_OPR:
					if (!isAllowOperation())
						allowOperation(true);
					break;
				case DISABLE_CLIENT_OPR:
					if (isAllowOperation())
						allowOperation(false);
					break;
				case COLLECT_RUNTIME_INFO:
					req.setPayload(helper.getDSPRuntimeInfo());
					break;
				case COLLECT_KEY_INFO:
					req.setPayload((Serializable) helper.getClientKeyInfo());
					break;
				case THREAD_DUMP:
					req.setPayload(helper.getThreadDump());
					break;
				// The setter actions send back no payload; the reply only echoes the command ID.
				case SET_LOG4J_LEVEL:
					String loggerName = (String) mreq.getParameter("LOGGER");
					String level = (String) mreq.getParameter("LEVEL");
					LogUtil.setLog4jLogLevel(loggerName, level);
					break;
				case GET_LOG4J_LEVEL:
					String loggerNameGet = (String) mreq.getParameter("LOGGER");
					String levelGet = LogUtil.getLog4jLogLevel(loggerNameGet);
					req.setPayload(levelGet);
					break;
				case SET_GEMFIRE_LOG_LEVEL:
					String levelGemfire = (String) mreq.getParameter("LEVEL");
					LogUtil.setGemfireLogLevel(levelGemfire);
					break;
				case GET_GEMFIRE_LOG_LEVEL:
					req.setPayload(LogUtil.getGemfireLogLevel());
					break;
				case COLLECT_STATS:
					req.setPayload((Serializable) getStatisticInfo());
					break;
				case CLEAN_MODEL_DEFINITIONS:
					String serverName = (String) mreq.getParameter("SERVER_NAME");
					ModelDefController.getInstance().removeServerModelDef(serverName);
					break;
				// Pins regions to a command region in the given location. If REGIONS is absent or
				// empty, every region of the named server is used; regions not present in that
				// location are reported as failures, and a target location equal to the client's
				// own records nothing but still reports success.
				case FAILOVER:
					String server = (String) mreq.getParameter("SERVER_NAME");
					String location = (String) mreq.getParameter("LOCATION");
					Object regions = mreq.getParameter("REGIONS");

					List<String> regionPaths = null;
					if (regions == null || ((List<String>) regions).size() == 0) {
						regionPaths = config.getRegionPathsByServerName(server);
					} else {
						regionPaths = (List<String>) regions;
					}

					StringBuffer result = new StringBuffer();
					for (String region : regionPaths) {
						if (!config.isRegionExistInLocation(region, location)) {
							result.append(region + " fail, this region NOT exists in location " + location + "\n");
							continue;
						} else {
							if (!location.equals(config.getLocation())) {
								String cmdRegion = failoverRegionCache.get(region);
								// With no pin yet, the cache-status timer for the region's server
								// is started so that pins are later dropped once the server
								// reports available.
								if (cmdRegion == null) {
									pingCacheStatus(region);
								}
								// A pin is replaced when missing or pointing to another location;
								// for example, a region pinned in location A and failed over to B
								// gets B's command region, while one already pinned in B keeps its
								// entry.
								if (cmdRegion == null || !config.getLocationByCmdRegion(cmdRegion).equals(location)) {
									String newCmdRegion = config.getCmdRegionByLocation(region, location);
									failoverRegionCache.put(region, newCmdRegion);
								}
							}
							result.append(region + " success\n");
						}
					}
					// The payload holds one "success" or "fail" line per region.
					req.setPayload(result);
					break;
				// The array copy is taken under the lock so a concurrent addLog cannot change the
				// list mid-copy.
				case GET_RECENT_LOG:
					lock.lock();
					try {
						req.setPayload(recentLog.toArray());
					} finally {
						lock.unlock();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				req.setPayload(mreq.getActionType() + " FAIL!");
				if (log.isDebugEnabled()) {
					log.debug(mreq.getActionType() + " FAIL!", e);
				}
			}

			// Echoing the command ID tells the server which action this reply answers; the
			// recursive call may then receive the next action.
			req.setCommandId(mreq.getId());
			log("Send ping request with payload again : " + req.toString());
			sendPingRequest(req);
		}
	}

	/**
	 * Lines are grouped under header lines in publish, query, get-by-key order.
	 */
	private List<String> getStatisticInfo() {
		List<String> list = new ArrayList<String>();
		list.add("==pubStatistics==");
		list.addAll(pubStatistics.getStatisticInfo());
		list.add("==queryStatistics==");
		list.addAll(queryStatistics.getStatisticInfo());
		list.add("==getByKeyStatistics==");
		list.addAll(getByKeyStatistics.getStatisticInfo());

		return list;
	}

	@Override
	public EvictionResult evict(EvictionRequest request) throws DSPException {
		log("Send evict request : " + request.toString());
		return (EvictionResult) commandExec.execute(request);
	}

	@Override
	public List<DSPDataModel> getByKeys(KeyListRequest request) throws DSPException {

		long startTime = System.currentTimeMillis();

		if (!isAllowOperation()) {
			throw new DSPException("You are blocked by server now. Not allowed to query!");
		}
		String businessRegion = request.getDest();
		List<DSPDataModel> ret = null;
		@SuppressWarnings("rawtypes")
		List<DSPDataModel> datas = (List) doQuery(businessRegion, request, 1, this.config.getLocation());

		log("GetByKeys query successfully get " + datas.size() + " datas from ["
				+ config.getServerUrlByCMDRegion(request.getCommandRegion()) + "] using command region " + request.getCommandRegion());

		// Only the first element is checked, so the list is treated as all generic payloads or
		// none; each payload is wrapped in a DSPGenericDataImpl for the caller.
		if (datas.size() > 0 && datas.get(0) instanceof DSPGenericPayloadModel) {
			ret = new ArrayList<DSPDataModel>();
			for (DSPDataModel payload : datas) {
				ret.add(new DSPGenericDataImpl((DSPGenericPayloadImpl) payload));
			}
		} else {
			ret = datas;
		}

		log("GetByKeys query successfully, and return : [" + DSPBaseRequest.listToString(ret) + "]");

		getByKeyStatistics.updateCountTime(datas.size(), (int) (System.currentTimeMillis() - startTime));
		return ret;
	}

	@Override
	public ModelDefinitions getModelDefinitions(ModelDefRequest request) throws DSPException {
		return (ModelDefinitions) commandExec.execute(request);
	}

	@Override
	public List<?> publish(PublishRequest request) throws DSPException {
		long startTime = System.currentTimeMillis();
		if (!isAllowOperation()) {
			throw new DSPException("You are blocked by server now. Not allowed to publish!");
		}
		List<?> datas = request.getData();
		// The host count of the cache behind the command region serves as both the number of
		// groups and the retry limit.
		int serverNum = getServerNumByCmdRegion(request.getCommandRegion());
		List ret = new ArrayList();
		long jobId;
		// getBatchJobId reads the first data item, so request data must be non-empty and its first
		// item an AbstractDSPInternalDataModel.
		if ((jobId = getBatchJobId(request)) != DSPModel.NULL_LONG) {
			// Batch job data is published together
			ret.addAll(doPublish(String.valueOf(jobId), request.getCommandRegion(), request, 1, serverNum,
					1, true));
		} else if (!isPublishWithLoadBalance(request.getCallback())) {
			// Pick a random server instance to publish to
			int instanceNo = new Random().nextInt(serverNum) + 1;

			ret.addAll(doPublish(request.getCommandRegion(), request.getCommandRegion(), request, 1, serverNum,
					instanceNo, true));
		} else {
			// Grouping runs over every item before any send, so one bad key fails the whole
			// publish with nothing sent.
			RegionConfig.KeyType keyType = getKeyTypeByRegionPath(request.getRegionPath());
			Object[] groupedDatas = getGroupedDatas(datas, serverNum, keyType);
			for (int i = 0; i < groupedDatas.length; i++) {
				List<?> groupedData = (List<?>) groupedDatas[i];
				if (groupedData != null && groupedData.size() > 0) {
					// The split request keeps the region path and callback but carries no command
					// region; publishWithCachedCmdRegion sets it.
					PublishRequest newPubReq = new PublishRequest(request.getRegionPath(),
							(List) groupedData, (Map) request.getCallback());
					// The cache key gets the one-based instance suffix, so each instance's group
					// keeps its own cached routing.
					String originalCmdRegion = request.getCommandRegion() + (i + 1);
					ret.addAll(doPublish(originalCmdRegion, request.getCommandRegion(), newPubReq, 1, serverNum, i + 1,
							false));
				}
			}
		}

		// Counts every item of the original request, across all groups, with the total elapsed
		// milliseconds.
		pubStatistics.updateCountTime(request.getData().size(), (int) (System.currentTimeMillis() - startTime));

		return ret;
	}

	/**
	 * The callback value is parsed from its string form, so Boolean true or the string "true" in
	 * any case enables load balancing; a missing key means false.
	 */
	private boolean isPublishWithLoadBalance(Map<String, ? extends Serializable> callback) {
		if (callback != null && callback.containsKey("dsp.platform.publishWithLoadBalance")) {
			return Boolean.parseBoolean(callback.get("dsp.platform.publishWithLoadBalance").toString());
		} else {
			return false;
		}
	}

	/**
	 * Callers compare the result with DSPModel.NULL_LONG to choose the batch path and to manage
	 * the job-ID pin in regionCache.
	 */
	private long getBatchJobId(PublishRequest request) {
		List<?> jobModels = request.getData();
		AbstractDSPInternalDataModel jobModel = (AbstractDSPInternalDataModel) jobModels.get(0);
		return jobModel.getJobID();
	}

	/**
	 * @param originalCmdRegion
	 *            The original command region used as key of
	 *            {@link #regionCache}
	 * @param configedCmdRegion
	 *            The configed command region
	 * @param newPubReq
	 *            The request need to be sent
	 * @param times
	 *            Try times
	 * @param maxTryTimes
	 *            The max Try times
	 * @param instanceNo
	 *            The instance No to try
	 * @return Result if successfully publish
	 * @throws DSPException
	 */
	private List<?> doPublish(String originalCmdRegion, String configedCmdRegion, PublishRequest newPubReq, int times,
			int maxTryTimes, int instanceNo, boolean notAutoExpired) throws DSPException {

		// times starts at one and rises with each retry; with three hosts, attempts run at times
		// 1, 2 and 3 and a fourth call throws this GemFire runtime exception, which propagates out
		// of the catch below.
		if (times > maxTryTimes) {
			throw new NoAvailableServersException("Cannot publish to any server instance, no server is available");
		}

		List<?> ret = null;
		long jobId = getBatchJobId(newPubReq);

		try {
			ret = publishWithCachedCmdRegion(originalCmdRegion, configedCmdRegion, newPubReq, instanceNo,
					notAutoExpired);
			// After a successful send, a job's own data to /BATCHJOB drops the job-ID pin. A
			// job-less publish to /BATCHJOB reads the new job ID from the returned BatchJobRecord
			// and pins the region used under it, so that job's later data takes the batch path to
			// the same region.
			if (jobId != DSPModel.NULL_LONG) {
				if ("/BATCHJOB".equals(newPubReq.getRegionPath())) {
					this.regionCache.remove(String.valueOf(jobId));
				}
			} else {
				if ("/BATCHJOB".equals(newPubReq.getRegionPath())) {
					jobId = ((BatchJobRecord) ret.get(0)).getJobID();
					cacheOperation(String.valueOf(jobId), newPubReq.getCommandRegion());
				}
			}

			log("Successfully publish [" + newPubReq.getData().size() + "] data into ["
					+ config.getServerUrlByCMDRegion(newPubReq.getCommandRegion()) + "] using command region " + newPubReq.getCommandRegion());
		} catch (DSPException e) {
			// Only the root cause is checked: redirect and connectivity failures lead to a retry
			// on another instance, and any other error is rethrown unchanged.
			Throwable t = getRootCause(e);
			if (t instanceof DSPRedirectToCacheException || t instanceof NoAvailableServersException
					|| t instanceof SocketException || t instanceof EOFException
					|| t instanceof ServerConnectivityException || t instanceof CacheClosedException) {
				jobId = getBatchJobId(newPubReq);
				if (jobId != DSPModel.NULL_LONG && regionCache.get(String.valueOf(jobId)) != null) {
					// A batch job's instance is taken from the command region pinned under its job
					// ID by stripping the configured prefix, e.g. prefix "/C" with pinned "/C2"
					// gives 2. Without an entry cached for that job ID, the instance just tried is kept.
					instanceNo = Integer.parseInt(regionCache.get(String.valueOf(jobId)).cmdRegion.replaceAll(
							configedCmdRegion, ""));
				}
				// The server-chosen index is used only when the caught exception itself is the
				// redirect; otherwise instances go round-robin, e.g. instance 3 of 3 gives 3 % 3 +
				// 1 = 1 and instance 1 of 3 gives 2.
				int newInstanceNo = 0;
				if (e instanceof DSPRedirectToCacheException) {
					newInstanceNo = ((DSPRedirectToCacheException) e).getInstanceIndex();
				} else {
					newInstanceNo = (instanceNo % maxTryTimes) + 1;
				}

				// Caching the new region first means the retry's publishWithCachedCmdRegion finds
				// a fresh entry and uses it even when expiry applies.
				cacheOperation(originalCmdRegion, configedCmdRegion + newInstanceNo);
				if (log.isDebugEnabled()) {
					log.debug("Server" + instanceNo + " is not available! Retry server" + newInstanceNo);
				}
				ret = doPublish(originalCmdRegion, configedCmdRegion, newPubReq, times + 1, maxTryTimes, newInstanceNo,
						notAutoExpired);
			} else {
				throw e;
			}
		}

		return ret;
	}

	/**
	 * Follows getCause links to the deepest one; an exception without a cause is its own root.
	 */
	private Throwable getRootCause(Throwable e) {
		if (e.getCause() != null) {
			return getRootCause(e.getCause());
		} else {
			return e;
		}
	}

	/**
	 * Under the regionCache lock, picks the cached region if notAutoExpired is set or it is under
	 * sixty seconds old, else the configured region plus the instance number; the send happens
	 * outside the lock. A successful send re-caches with a new timestamp, so an entry stored at 0
	 * s and used at 50 s stays valid until 110 s.
	 */
	private List<?> publishWithCachedCmdRegion(String cachedKey, String configedCmdRegion, PublishRequest newPubReq,
			int instanceNo, boolean notAutoExpired) throws DSPException {
		String newCmdRegion = configedCmdRegion + instanceNo;
		synchronized (regionCache) {
			CmdRegionCacheEntry entry = regionCache.get(cachedKey);
			if (entry != null) {
				long cacheTime = entry.cacheTime;
				String entryCmdRegion = entry.cmdRegion;
				// If an entry exists but has expired and expiry applies, the new command region is
				// set, as when there is no entry.
				if ((notAutoExpired || (cacheTime + cachedPeriod > System.currentTimeMillis()))) {
					newPubReq.setCommandRegion(entryCmdRegion);
					if (log.isDebugEnabled()) {
						log.debug("Use cached command region " + entryCmdRegion + " to send publish request : "
								+ newPubReq.toString());
					}
				} else {
					newPubReq.setCommandRegion(newCmdRegion);
				}
			} else {
				newPubReq.setCommandRegion(newCmdRegion);
				if (log.isDebugEnabled()) {
					log.debug("Use new command region " + newCmdRegion + " to send publish request : "
							+ newPubReq.toString());
				}
			}
		}
		List<?> ret = (List<?>) commandExec.execute(newPubReq);

		// Reached only on success; after a failure doPublish's catch caches the next instance
		// instead.
		cacheOperation(cachedKey, newPubReq.getCommandRegion());

		return ret;
	}

	/**
	 * Slot i holds the items for instance i + 1; every slot gets a list, and publish skips the
	 * empty ones.
	 */
	private Object[] getGroupedDatas(List<?> datas, int serverNum, RegionConfig.KeyType keyType) throws DSPException {
		Object[] groupedDatas = new Object[serverNum];
		for (int i = 1; i <= serverNum; i++) {
			groupedDatas[i - 1] = new ArrayList<Object>(2);
		}

		for (Object data : datas) {
			int instanceNo = getInstanceNo(keyType, data, serverNum);
			((List<DSPDataModel>) groupedDatas[instanceNo]).add((DSPDataModel) data);
		}
		return groupedDatas;
	}

	/**
	 * Returns a zero-based slot from the item's key: the URN for STRING regions, the DSPI for LONG
	 * regions. Any other key type, or a null or blank key, throws.
	 */
	private int getInstanceNo(RegionConfig.KeyType keyType, Object data, int serverNum) throws DSPException {
		Object key = null;
		if (keyType == RegionConfig.KeyType.STRING) {
			key = ((DSPDataModel) data).getURN();
		} else if (keyType == RegionConfig.KeyType.LONG) {
			key = ((DSPDataModel) data).getDSPI();
		} else {
			throw new DSPException("Unknown keyType [" + keyType + "]");
		}

		if (key == null || "".equals(key.toString().trim())) {
			throw new DSPException("Invalid KEY: KEY cannot be null or ''");
		}

		// Java's % keeps the dividend's sign, so abs maps the remainder into 0 to serverNum - 1; a
		// hash of -7 with three servers gives -7 % 3 = -1, then slot 1.
		return Math.abs(key.hashCode() % serverNum);
	}

	@Override
	public DSPResultSet<Serializable> query(SyncQueryRequest request) throws DSPException {

		long startTime = System.currentTimeMillis();

		String businessRegion = request.getRegionPath();
		if (!isAllowOperation()) {
			throw new DSPException("You are blocked by server now. Not allowed to query!");
		}
		DSPResultSetImpl<Serializable> result = (DSPResultSetImpl<Serializable>) doQuery(businessRegion, request, 1,
				this.config.getLocation());

		log("SyncQuery successfully get " + result.size() + " datas from ["
				+ config.getServerUrlByCMDRegion(request.getCommandRegion()) + "] using command region " + request.getCommandRegion());

		queryStatistics.updateCountTime(1, (int) (System.currentTimeMillis() - startTime));

		return result;

	}

	@SuppressWarnings("rawtypes")
	private boolean isIgnoreFailover(DSPBaseRequest request) {
		Map<String, ? extends Serializable> callback = request.getCallback();
		if (callback != null && callback.get("IGNORE_FAILOVER") != null) {
			Object obj = callback.get("IGNORE_FAILOVER");
			if (obj instanceof Boolean) {
				return (Boolean) obj;
			} else if (obj instanceof String) {
				return Boolean.parseBoolean((String) obj);
			}
		}
		return false;
	}

	/**
	 * times counts attempts in the current location, and the limit is that location's host count.
	 * In the client's own location the failover pin wins, then a fresh regionCache entry, then
	 * whatever region the request already carries; elsewhere the request's region is used and
	 * recorded in the failover cache.
	 */
	protected Object doQuery(String businessRegion, DSPBaseRequest request, int times, String location)
			throws DSPException {

		boolean ignore_failover = isIgnoreFailover(request);

		int maxTryTimes = getServerNum(businessRegion, location);
		// A host count of zero never triggers the move to another location.
		if (times > maxTryTimes && maxTryTimes != 0) {
			checkIgnoreFailover(businessRegion, request, ignore_failover);
			String nextLocation = checkNextLocation(businessRegion, location);
			if (log.isDebugEnabled()) {
				log.debug("All servers in location " + location + " are not available, Client will try next location "
						+ nextLocation);
			}

			// The cache-status timer is started only when leaving the client's own location, since
			// only then will failover pins be created that it must later clear.
			if (location.equals(this.config.getLocation())) {
				pingCacheStatus(businessRegion);
			}

			// Unlike the redirect-to-cluster path, this call does not change the request's command
			// region before retrying with times reset to one.
			return doQuery(businessRegion, request, 1, nextLocation);
		}

		try {
			Object result = null;
			CmdRegionCacheEntry entry = regionCache.get(businessRegion);
			String cmdRegion = failoverRegionCache.get(businessRegion);
			if (location.equals(this.config.getLocation())) {
				if (cmdRegion != null) {
					request.setCommandRegion(cmdRegion);
					if (log.isDebugEnabled()) {
						log.debug("Using command region " + cmdRegion + " in failover cache to send requst : "
								+ request.toString());
					}
					result = commandExec.execute(request);
				} else if (entry != null && entry.cacheTime + cachedPeriod >= System.currentTimeMillis()) {
					request.setCommandRegion(entry.cmdRegion);
					if (log.isDebugEnabled()) {
						log.debug("Using command region " + entry.cmdRegion + " in redirectToCache cache to send requst : "
								+ request.toString());
					}
					result = commandExec.execute(request);
				} else {
					// With nothing cached, the stale entry is removed and, if the region the
					// request carries after sending differs from the configured one, that region
					// is cached so queries within the next minute go straight to it.
					result = commandExec.execute(request);
					this.regionCache.remove(businessRegion);
					String originalCmdRegion = config.getCMDRegion(businessRegion);
					String actualCmdRegion = request.getCommandRegion();

					if (!originalCmdRegion.equals(actualCmdRegion)) {
						cacheOperation(businessRegion, actualCmdRegion);
						if (log.isDebugEnabled()) {
							log.debug("Cache command region into redirectToCache cache with " + businessRegion + "="
									+ actualCmdRegion);
						}
					}
				}
			} else {
				// A successful query in another location pins the region, so later queries that
				// start in the client's own location use it first.
				result = commandExec.execute(request);
				this.failoverRegionCache.put(businessRegion, request.getCommandRegion());
				if (log.isDebugEnabled()) {
					log.debug("Cache command region into failover cache with " + businessRegion + "="
							+ request.getCommandRegion());
				}
			}

			return result;
		} catch (DSPRedirectToCacheException e) {
			clearCachedRegionIfErrorOccurs(businessRegion);
			int index = e.getInstanceIndex();
			String serverName = config.getServerNameByRegion(businessRegion);
			if (log.isDebugEnabled()) {
				log.debug("DSPRedirectToCacheException occurs, Client will try server " + serverName + index);
			}

			String ctrlCmdRegion = "/COMMAND/" + serverName.toUpperCase() + "/CONTROL" + index
					+ LOCATION_SEPERATOR + location;
			request.setCommandRegion(ctrlCmdRegion);
			if (log.isDebugEnabled()) {
				log.debug("Using new command region " + ctrlCmdRegion + " to send request : " + request.toString());
			}
			return doQuery(businessRegion, request, times + 1, location);
		} catch (DSPRedirectToClusterException e) {
			checkIgnoreFailover(businessRegion, request, ignore_failover);
			clearCachedRegionIfErrorOccurs(businessRegion);
			String nextLocation = checkNextLocation(businessRegion, location);
			if (log.isDebugEnabled()) {
				log.debug("Failover occurs, Client will try next location " + nextLocation);
			}

			if (location.equals(this.config.getLocation())) {
				pingCacheStatus(businessRegion);
			}

			String newCmdRegion = config.getXCacheByRegion(businessRegion, nextLocation).cmdRegion;
			request.setCommandRegion(newCmdRegion);
			if (log.isDebugEnabled()) {
				log.debug("Using new command region " + newCmdRegion + " to send requst : " + request.toString());
			}
			return doQuery(businessRegion, request, 1, nextLocation);
		} catch (DSPException e) {
			if (location.equals(this.config.getLocation())) {
				String originalCmdRegion = config.getCMDRegion(businessRegion);
				String actualCmdRegion = request.getCommandRegion();

				if (!originalCmdRegion.equals(actualCmdRegion)) {
					cacheOperation(businessRegion, actualCmdRegion);
					if (log.isDebugEnabled()) {
						log.debug("Cache command region into redirectToCache cache with " + businessRegion + "="
								+ actualCmdRegion);
					}
				}
			} else {
				this.failoverRegionCache.put(businessRegion, request.getCommandRegion());
				if (log.isDebugEnabled()) {
					log.debug("Cache command region into failover cache with " + businessRegion + "="
							+ request.getCommandRegion());
				}
			}
			throw e;
		}
	}

	/**
	 * Called before any move to another location; with failover ignored, the query fails with the
	 * URL of the server just tried.
	 */
	private void checkIgnoreFailover(String businessRegion, DSPBaseRequest request, boolean ignore_failover)
			throws DSPException {
		if (ignore_failover) {
			throw new DSPException(
					"FAIL to query from region "
							+ businessRegion
							+ " in server ["
							+ config.getServerUrlByCMDRegion(request.getCommandRegion())
							+ "], server is maintaining or not up!");
		}
	}

	private void clearCachedRegionIfErrorOccurs(String businessRegion) {
		this.regionCache.remove(businessRegion);
		this.failoverRegionCache.remove(businessRegion);
	}

	/**
	 * A null next location means none remain: the region's cached routes are cleared and the query
	 * fails, ending the recursion.
	 */
	private String checkNextLocation(String businessRegion, String location) throws DSPException {
		String nextLocation = this.config.getNextLocation(businessRegion, location);

		if (nextLocation == null) {
			clearCachedRegionIfErrorOccurs(businessRegion);

			throw new DSPException("No available server for " + businessRegion);
		}
		return nextLocation;
	}

	/**
	 * One timer per server polls the status of all that server's regions through its ping region,
	 * first after ten seconds and then every ten. Regions reported available lose their failover
	 * pin, and the timer stops once none of the server's regions has a pin, freeing the name for a
	 * later timer.
	 */
	private void pingCacheStatus(final String businessRegion) throws DSPException {
		final String serverName = config.getServerName(businessRegion);
		synchronized (pingTimerCache) {
			if (pingTimerCache.contains(serverName)) {
				log("Ping cache status timer for server " + serverName + " has already been running!");
				return;
			}

			pingTimerCache.add(serverName);

		}

		final DSPCacheStatusRequest req = new DSPCacheStatusRequest();
		List<String> regions = config.getRegionPathsByServerName(serverName);
		req.setRegions(regions);
		req.setCommandRegion(config.getPingRegion(businessRegion));

		log(new StringBuilder().append("Send DSPCacheStatusRequest to ").append(serverName).append(" server on [")
				.append(config.getServerUrlByCMDRegion(req.getCommandRegion())).append("] every ").append(TIME_INTERVAL).append("ms : ")
				.append(req.toString()).toString());

		final Timer timer = new Timer("Ping cache status timer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					DSPCacheStatusResult result = ping(req);

					// Stays true only if no region of this server still has a failover pin after
					// this round.
					boolean cancelTimer = true;
					for (String region : req.getRegions()) {
						int regionStatus = result.getRegionStatus().get(region);
						ServerStatus ss = new ServerStatus(regionStatus);
						if (ss.isServerAvailable()) {
							failoverRegionCache.remove(region);
						}

						if (failoverRegionCache.get(region) != null)
							cancelTimer = false;

					}

					if (cancelTimer) {
						String localServerName = config.getServerName(req.getRegions().get(0));
						synchronized (pingTimerCache) {
							pingTimerCache.remove(localServerName);
						}

						log(localServerName + " server on [" + config.getServerUrlByCMDRegion(req.getCommandRegion())
								+ "] is available now, timer will die!");

						timer.cancel();
					}

				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug("Ping cache status  failed!", e);
					}

				}
			}
		}, TIME_INTERVAL, TIME_INTERVAL);
		addTimer(timer);
	}

	private void addTimer(Timer timer) {
		synchronized (timers) {
			timers.add(timer);
		}
	}

	/**
	 * Overwrites any entry for the key with the given region and the current time; the key may be
	 * a business region, a publish cache key or a job ID string.
	 */
	private CmdRegionCacheEntry cacheOperation(String originalCmdRegion, String cmdRegion) {
		CmdRegionCacheEntry entry = new CmdRegionCacheEntry();
		entry.cmdRegion = cmdRegion;

		entry.cacheTime = System.currentTimeMillis();
		regionCache.put(originalCmdRegion, entry);

		return entry;
	}

	/**
	 * The host count behind a region in a location is the query retry limit for that location.
	 */
	private int getServerNum(String businessRegion, String location) throws DSPException {
		DSPClientCommonConfig.XCache x = config.getXCacheByRegion(businessRegion, location);
		return x.hosts.size();
	}

	/**
	 * The host count behind a command region is the publish retry limit and group count.
	 */
	private int getServerNumByCmdRegion(String cmdRegion) throws DSPException {
		DSPClientCommonConfig.XCache x = config.getXCacheByCMDRegion(cmdRegion);
		return x.hosts.size();
	}

	/**
	 * /BATCHJOB always keys by URN; other regions need a configured region with a key type, or
	 * publishing fails.
	 */
	private RegionConfig.KeyType getKeyTypeByRegionPath(String regionPath) throws DSPException {
		if ("/BATCHJOB".equals(regionPath)) {
			return RegionConfig.KeyType.STRING;
		}

		DSPClientCommonConfig.XRegion xr = config.getRegionConfig().get(regionPath);
		if (xr == null) {
			throw new DSPException("No such region : [" + regionPath + "]");
		}
		if (xr.keyType == null) {
			throw new DSPException("No KeyType for region : [" + regionPath + "]");
		}
		return xr.keyType;
	}

	@Override
	public CMRequest manageClient(DSPPingRequest request) throws DSPException {
		return (CMRequest) commandExec.execute(request);
	}

	@Override
	public int deleteByKeys(DeleteByKeysRequest request) throws DSPException {
		if (!isAllowOperation()) {
			throw new DSPException("You are blocked by server now. Not allowed to operate!");
		}
		Integer value = (Integer) commandExec.execute(request);
		return (value == null) ? 0 : value;
	}

	@Override
	public DSPCacheStatusResult ping(DSPCacheStatusRequest request) throws DSPException {
		return (DSPCacheStatusResult) commandExec.execute(request);
	}

	/**
	 * Built once on "start" and then reused and modified for the "end" notice.
	 */
	private PublishRequest notifyClientInfoReq = null;

	private List<?> notifyClientInfo(String status) throws DSPException {

		// Only the first "start" builds the request; a repeated "start", or an "end" before any
		// start, falls through to the exception below.
		if (status.equals("start") && notifyClientInfoReq == null) {
			String regionPath = "/NOTIFICATION/CLIENT/INFO";
			DSPGenericPayloadImpl data = new DSPGenericPayloadImpl();
			data.setURN(UUID.randomUUID().toString());
			data.setPubIPAddress(Constants.HOST);
			data.setPubUserID(Constants.UID);
			data.setModelID(config.getModelId("/NOTIFICATION/CLIENT/INFO"));

			String IPAddress = Constants.HOST;

			long clientTime = System.currentTimeMillis();
			String Pid = Constants.PID;

			String dspCommonVersion = null;
			String dspGemfireVersion = null;
			String dspClientVersion = null;
			String dspClientType = null;

			Map<String, String> metaData = null;
			// Versions are picked by substring match on jar names; a later match of the same kind
			// overwrites an earlier one, and kinds not found are stored as null.
			Map<String, String> jarInfos = DSPRuntime.getJarInfos();
			for (String key : jarInfos.keySet()) {
				if (key.contains("dsp_common")) {
					dspCommonVersion = jarInfos.get(key);
				} else if (key.contains("dsp_gemfire")) {
					dspGemfireVersion = jarInfos.get(key);
				} else if (key.contains("dsp_client")) {
					dspClientVersion = jarInfos.get(key);
				}
			}

			metaData = new HashMap<String, String>();
			metaData.put("DspCommon", dspCommonVersion);
			metaData.put("DspGemfire", dspGemfireVersion);
			metaData.put("DspClient", dspClientVersion);
			metaData.put("ClientType", "Java");
			metaData.put("Gemfire", DSPRuntime.getGemfireVersion());
			metaData.put("Status", status);
			metaData.put("JDKVersion", DSPRuntime.getJdkVersion());
			metaData.put("IPAddress", IPAddress);
			metaData.put("ClientTime", Long.toString(clientTime));
			metaData.put("Pid", Pid);
			// Identifies this start record by IP address, process ID and client time.
			metaData.put("NotifyClientInfoId", IPAddress + "_" + Pid + "_" + clientTime);

			data.setMetaData(metaData);

			List datas = new ArrayList<DSPDataModel>();
			datas.add(data);
			Map<String, Integer> callback = new HashMap<String, Integer>();
			callback.put("dsp.platform.data.opt",
					PublishOperationUtil.getOperation(true, true, true, true, false, new byte[0]));
			notifyClientInfoReq = new PublishRequest(regionPath, datas, callback);
			// Uses a fixed notification command region rather than publish's instance routing.
			notifyClientInfoReq.setCommandRegion("/COMMAND/NOTIFICATION/PROXY");
		} else if (status.equals("end") && notifyClientInfoReq != null) {
			DSPGenericPayloadImpl payloadModel = (DSPGenericPayloadImpl) notifyClientInfoReq.getData().get(0);
			payloadModel.setURN(UUID.randomUUID().toString());
			payloadModel.setDSPI(new Random().nextLong());
			payloadModel.setAsOfD(System.currentTimeMillis());
			Map meta = payloadModel.getMetaData();
			meta.put("ClientTime", Long.toString(System.currentTimeMillis()));
			meta.put("Status", status);
		} else {
			throw new DSPException("Invalid status for client info notification");
		}

		// Sent directly through the executor, so the notice is not blocked by the allow flag and
		// not counted in the publish statistics.
		return (List<?>) commandExec.execute(notifyClientInfoReq);
	}

	@Override
	public Map<String, Serializable> getRegionInfo(RegionInfoRequest request) throws DSPException {
		return (Map<String, Serializable>) commandExec.execute(request);
	}

}
