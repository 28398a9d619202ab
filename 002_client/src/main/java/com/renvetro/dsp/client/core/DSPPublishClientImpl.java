/*
 * Publishes data models and deletes records by key through the client command center, optionally
 * inside a batch job whose start and end are sent as BatchJobRecord entries to the "/BATCHJOB"
 * path. The job calls must come in order: setJob attaches a job, jobStart builds the record
 * locally, the first publish in the job sends the START record and keeps the returned job id,
 * later publishes stamp that id and add to the job's count, and jobEnd sends the END record and
 * clears all job state. Each publish resolves its region path and proxy region from the config,
 * and a callback flag sends it to deletion instead.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPErrorCodes;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.batch.BatchJob;
import com.renvetro.dsp.common.batch.BatchJobException;
import com.renvetro.dsp.common.batch.BatchJobRecord;
import com.renvetro.dsp.common.batch.BatchJobServiceAware;
import com.renvetro.dsp.common.batch.JobAttributes;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataModel;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadModel;
import com.renvetro.dsp.common.request.DeleteByKeysRequest;
import com.renvetro.dsp.common.request.PublishRequest;

import zallarex.gemfire.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class DSPPublishClientImpl extends DSPBaseClientImpl implements DSPPublishClient, BatchJobServiceAware {
	/**
	 * Job state shared by the synchronized job methods: job is set by setJob, jobStarted by
	 * jobStart, startedMessageSent makes the START record go out once, and jobModel is the record
	 * sent at start and end; jobEnd resets all four.
	 */
	private BatchJob job = null;
	private boolean jobStarted = false;
	private boolean startedMessageSent = false;
	private BatchJobRecord jobModel = null;

	private static Logger log = Logger.getLogger(DSPPublishClientImpl.class);

	public DSPPublishClientImpl(DSPClientConfig clientConfig)
			throws DSPException {
		super(clientConfig);
	}

	public Object publish(Object data) throws DSPException {
		return publish(data, null);
	}

	/**
	 * Needs setJob first, because the timeout, expected count and description come from
	 * job.getJobStatus(); without a job the resulting exception is wrapped in BatchJobException.
	 * Nothing is sent here: the URN becomes the UUID followed by "START", and the record waits for
	 * the first publish.
	 */
	public synchronized void jobStart(JobAttributes jobAttributes)
			throws BatchJobException {
		try {
			log("Job starting...");
			jobModel = new BatchJobRecord();
			if (jobAttributes != null) {
				jobModel.setSrcSys(jobAttributes.getSrcSys());
				jobModel.setRegnC(jobAttributes.getRegionCode());
				jobModel.setContribSys(jobAttributes.getContribSys());
				jobModel.setContribType(jobAttributes.getContribType());
				jobModel.setDataValType(jobAttributes.getDataValType());
				jobModel.setDataVal(jobAttributes.getDataVal());
			}
			jobModel.setUUID(UUID.randomUUID().toString());
			jobModel.setTimeout(job.getJobStatus().getTimeout());
			long date = System.currentTimeMillis();
			jobModel.setInputRecvdD(date);
			jobModel.setPubStartD(date);
			job.getJobStatus().setStartTime(date);
			// Stays at Long.MIN_VALUE until jobEnd writes the real end time.
			jobModel.setPubEndD(Long.MIN_VALUE);
			jobModel.setInputCnt(job.getJobStatus().getExpectedCount());
			jobModel.setDescription(job.getJobStatus().getDescription());
			jobModel.setAction("START");
			jobModel.setURN(jobModel.getUUID() + jobModel.getAction());
			log("Job start model info:" + jobModel.objectAsString());
			jobStarted = true;
		} catch (Exception e) {
			log("job start failed:" + e, e);
			throw new BatchJobException("job start failed", e);
		}
	}

	/**
	 * If no publish ran after jobStart, the END record goes out without any START having been sent
	 * and without a job id from the server. The published count is read from the job status, which
	 * each successful publish increased.
	 */
	public synchronized void jobEnd() throws BatchJobException {
		log("Job ending...");
		if (jobStarted) {
			jobModel.setAction("END");
			long date = System.currentTimeMillis();
			jobModel.setPubEndD(date);
			job.getJobStatus().setEndTime(date);
			jobModel.setPubCnt(job.getJobStatus().getTotalCount());
			jobModel.setInputCnt(job.getJobStatus().getExpectedCount());
			jobModel.setURN(jobModel.getUUID() + jobModel.getAction());
			String regionPath = config.getRegionPath();
			List<BatchJobRecord> jobModels = new ArrayList<BatchJobRecord>();
			jobModels.add(jobModel);
			PublishRequest req = new PublishRequest("/BATCHJOB", jobModels,
					null);
			try {
				req.setCommandRegion(config.getCommonConfig().getProxyRegion(
						regionPath));
				log("PublishRequest to publish job end model:" + req.toString());
			} catch (DSPException e1) {
				throw new BatchJobException("get command region path failed!",
						e1);
			}
			try {
				List<?> result = clientCmdCenter.publish(req);
				// An empty reply is thrown as DSPException, caught below, and marks the job
				// FAILED.
				if (result.size() <= 0) {
					log("no job model returned after job end!");
					throw new DSPException(
							"no job model returned after job end!");
				}
				BatchJobRecord jobModel_rtn = (BatchJobRecord) result.get(0);
				log("Publish job end model successfully, returned job model : "
						+ jobModel_rtn.objectAsString());
				jobModel.setStatus(jobModel_rtn.getStatus());
				jobModel.setDSPRegnCnt(jobModel_rtn.getDSPRegnCnt());
				// The server's verdict: SUCCESS, or JOB_PARTIAL_LOAD / JOB_OVER_LOAD when it counted fewer or more.
				job.getJobStatus().setJobProgress(jobModel_rtn.getStatus());
				log("Job Success!");
			} catch (Exception e) {
				job.getJobStatus().setJobProgress("FAILED");
				log("job end failed : " + e, e);
				throw new BatchJobException("job end failed!", e);
			} finally {
				this.job = null;
				this.jobStarted = false;
				this.jobModel = null;
				this.startedMessageSent = false;
			}
		} else {
			// A job that never started is dropped too, so setJob accepts a new one.
			this.job = null;
			this.jobModel = null;
			throw new BatchJobException("job end failed! please start job first!");
		}
	}

	/**
	 * Refuses a second job while one is attached, even if it was never started; passing null
	 * leaves no job attached.
	 */
	public synchronized void setJob(BatchJob job) throws BatchJobException {
		if (this.job != null) {
			throw new BatchJobException(
					"cannot join in new job because i am in a job");
		}
		this.job = job;
	}

	/**
	 * 
	 * @return true : it is in a job false: not
	 */
	private boolean isInJob() {
		// Both parts are needed: a job that is attached but not yet started does not take part in
		// publishes.
		return (job != null && jobStarted);
	}

	/**
	 * Checks run in order: client not closed, data not null or empty, region path and proxy region
	 * present in the config. The delete flag's value is compared to "true" ignoring case, so
	 * "TRUE" also routes to deleteByKey.
	 */
	public Object publish(Object data, Map<String, ? extends Serializable> callback) throws DSPException {
		log("Publish beginning...");
		checkClosed();
		checkDataToBePublishedInvalid(data);
		String regionPath = config.getRegionPath();
		if (regionPath == null) {
			throw new DSPException("can not find business reigon path in dspClientConfig");
		}
		String proxyRegion = config.getCommonConfig().getProxyRegion(regionPath);
		if (proxyRegion == null) {
			throw new DSPException("can not find proxy reigon path in dspClientConfig");
		}
		Map<String, Serializable> cbk = this.getCallback(callback);
		if(cbk.containsKey("dsp.platform.data.deleteByKey") && "true".equalsIgnoreCase(cbk.get("dsp.platform.data.deleteByKey").toString())){
			return deleteByKey(data, regionPath, proxyRegion, cbk);
		}
		return publish(data, regionPath, proxyRegion, cbk, false);
	}
	
	/**
	 * An Object[] is spread into one key per element; anything else, even a Collection, becomes
	 * one key. Returns the Integer count from the command center, and any failure is wrapped in
	 * DSPException.
	 */
	private Object deleteByKey(Object data, String regionPath, String proxyRegion, Map<String, Serializable> cbk) throws DSPException{
		try{
			List<Object> list = new ArrayList<Object>();
			if(data instanceof Object[]){
				Object[] keys = (Object[])data;
				for(Object key:keys){
					list.add(key);
				}
			}else{
				list.add(data);
			}
			DeleteByKeysRequest req = new DeleteByKeysRequest(list, regionPath, cbk);
			
			req.setCommandRegion(proxyRegion);
			log("Send DeleteByKeysRequest :" + req.toString());
			int result = clientCmdCenter.deleteByKeys(req);
			log("Successfully delete " + result + " records!");
			return result;
		}catch(Exception e){
			log("Delete by key failed : " + e, e);
			throw new DSPException("Delete by key failed", e);
		}
	}
	
	/**
	 * Loads model definitions (the flag is passed through to getModelDefs) and adds the model
	 * version to the callback before building the request. In a job the START record is sent
	 * first, so the job id exists before fillPublishModel stamps it on each record.
	 */
	private Object publish(Object data, String regionPath,
			String proxyRegion, Map<String, Serializable> cbk,
			boolean isUpdateModelDef) throws DSPException {
		try {
			short modelId = config.getCommonConfig().getModelId(regionPath);
			getModelDefs(regionPath, isUpdateModelDef);
			addModelVersionToCallback(regionPath, cbk);
			if (isInJob()) {
				startJob(regionPath, proxyRegion);
			}
			List<DSPDataModel> publishModels = new ArrayList<DSPDataModel>();
			// A Collection becomes one model per element, e.g. three elements give three models in
			// one request; any other object is one model.
			if (data instanceof Collection<?>) {
				Collection<?> datas = (Collection<?>) data;
				for (Object cdata : datas) {
					publishModels.add(preparePublishModel(cdata, modelId));
				}
			} else {
				publishModels.add(preparePublishModel(data, modelId));
			}
			PublishRequest req = new PublishRequest(regionPath, publishModels,
					cbk);
			req.setCommandRegion(proxyRegion);
			log("Send publish request: " + req.toString());
			List<?> rtn = clientCmdCenter.publish(req);
			// The count only grows after the command center returns, by the number of models, e.g.
			// +3 for a three-element collection; it is synchronized on the job status.
			if (isInJob()) {
				synchronized (job.getJobStatus()) {
					job.getJobStatus().increaseCount(publishModels.size());
				}
			}
			return rtn;
		} catch (Exception e) {
			// A cause with error code 1004 retries the same publish once with the model definitions
			// refreshed.
			if(e.getCause() instanceof DSPException){
				if(!isUpdateModelDef && ((DSPException)e.getCause()).getErrorCode()==DSPErrorCodes.ERR_DATA_MODEL_VERSION_NOT_IN_SYNC){
					return publish(data, regionPath, proxyRegion, cbk, true);
				}
			}
			// Reached on any failure, including a failed retry, since the retry passes true and
			// cannot retry again.
			if (isInJob()) {
				job.getJobStatus().setJobProgress("FAILED");
			}
			log("publish data failed : " + e, e);
			throw new DSPException("publish data failed", e);
		}
	}

	/**
	 * Only null and an empty Collection are rejected here; other objects pass and are type-checked
	 * in preparePublishModel.
	 */
	private void checkDataToBePublishedInvalid(Object data) throws DSPException {
		boolean empty = false;
		if(data == null){
			empty = true;
		}else if(data instanceof Collection<?>){
			Collection<?> c = (Collection<?>)data;
			if(c.size() == 0){
				empty = true;
			}
		}
		if(empty){
			throw new DSPException("The data to be published cannot be null or empty!");
		}
	}
	
	/**
	 * Sends the START record once per job, adding the region name, user id and host, then keeps
	 * the returned job id in both the record and the job status. On failure startedMessageSent
	 * stays false, so the next publish tries START again after the job has been marked FAILED.
	 */
	private synchronized void startJob(String regionPath, String proxyRegion)
			throws DSPException {
		if (!startedMessageSent) {
			List<BatchJobRecord> jobModels = new ArrayList<BatchJobRecord>();
			jobModel.setAction("START");
			jobModel.setDSPRegnNm(regionPath);
			jobModel.setPubUserID(Constants.UID);
			jobModel.setPubIPAddress(Constants.HOST);
			jobModels.add(jobModel);
			PublishRequest req = new PublishRequest("/BATCHJOB", jobModels, null);
			req.setCommandRegion(proxyRegion);
			try {
				log("PublishRequest to publish job start model : "
						+ jobModel.objectAsString());
				List<?> result = clientCmdCenter.publish(req);
				if (result.size() <= 0) {
					throw new DSPException(
							"no job model returned after job start!");
				}
				long jobId = ((BatchJobRecord) result.get(0)).getJobID();
				log("Job Started! JobId is " + jobId);
				jobModel.setJobID(jobId);
				job.getJobStatus().setJobId(jobId);
			} catch (Exception e) {
				job.getJobStatus().setJobProgress("FAILED");
				log("job start failed" ,e);
				throw new DSPException("job start failed!", e);
			}
			startedMessageSent = true;
		}
	}
	
	/**
	 * Return the data model which could be published.
	 * @param data
	 * @param modelId
	 * @return
	 * @throws DSPException
	 */
	private DSPDataModel preparePublishModel(Object data, short modelId) throws DSPException{
		// A DSPGenericDataModel is wrapped in a new payload carrying the region's modelId; payload
		// models and BatchJobRecords are filled in place and returned as given.
		if (data instanceof DSPGenericDataModel) {
			DSPGenericDataModel dataModel = (DSPGenericDataModel) data;
			DSPGenericPayloadImpl payloadModel = new DSPGenericPayloadImpl(modelId, dataModel);
			payloadModel.setOptimizeMeta(true);
			this.fillPublishModel(payloadModel);
			return payloadModel;
		} else if (data instanceof DSPGenericPayloadModel) {
			DSPGenericPayloadImpl payloadModel = (DSPGenericPayloadImpl) data;
			this.fillPublishModel(payloadModel);
			payloadModel.setOptimizeMeta(true);
			return payloadModel;
		} else if (data instanceof BatchJobRecord) {
			BatchJobRecord payloadModel = (BatchJobRecord) data;
			this.fillPublishModel(payloadModel);
			return payloadModel;
		} else {
			throw new DSPException("unknown publish model data type!");
		}
	}
	
	/**
	 * User id and host are set only when missing; the user id is Constants.UID, "=", and the
	 * "AppID" value from the config callback. In a job the job id is always overwritten with the
	 * current one.
	 */
	private void fillPublishModel(AbstractDSPInternalDataModel payloadModel) {
		if (payloadModel.getPubUserID() == null) {
			payloadModel.setPubUserID(Constants.UID + "=" + getConfig().getCallback().get("AppID"));
		}
		if (payloadModel.getPubIPAddress() == null) {
			payloadModel.setPubIPAddress(Constants.HOST);
		}
		if (isInJob()) {
			payloadModel.setJobID(jobModel.getJobID());
		}
	}

	public int deleteByKeys(Object... keys) throws DSPException {
		return deleteByKeys(null, keys);
	}
	
	/**
	 * Copies the caller's map so adding the delete flag leaves it unchanged, then goes through
	 * publish, which routes to deleteByKey; the keys arrive as an Object[] and are spread into
	 * separate keys, and the result is the Integer count.
	 */
	@Override
	public int deleteByKeys(Map<String, ? extends Serializable> cbk, Object... keys) throws DSPException {
		if(keys==null || keys.length==0){
			throw new DSPException("Please provide the urns to be deleted!");
		}
		
		Map<String, Serializable> callback = null;
		if (cbk == null) {
			callback = new HashMap<String, Serializable>();
		} else {
			callback = new HashMap<String, Serializable>(cbk);
		}
		callback.put("dsp.platform.data.deleteByKey", "true");
		return (Integer)publish(keys, callback);
	}
	
	
	/**
	 * Log lines go through the command center with this class's logger.
	 */
	private void log(String msg) {
		clientCmdCenter.addLog(msg, log);
	}

	private void log(String msg, Throwable t) {
		clientCmdCenter.addLog(msg, log, t);
	}
}
