// Stand-in for the platform's server side: the batch jobs, started and ended by the records published to /BATCHJOB.
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.batch.BatchJobRecord;
import com.renvetro.dsp.common.batch.BatchJobStatus;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.request.PublishRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A START record is answered with a new job id (unique over the instances: the instance number is
 * its last two digits); the client stamps that id on the job's data, which the region keeps. An END
 * record is answered with the number of entries of the job's region (DSPRegnNm) that carry the id
 * (DSPRegnCnt) and a status: SUCCESS when that is the count the client published (PubCnt),
 * JOB_PARTIAL_LOAD when fewer, JOB_OVER_LOAD when more.
 */
class BatchJobs {

	private static final AtomicLong lastJob = new AtomicLong();

	/** The region of each job started here and not yet ended. */
	private static final Map<Long, String> started = new ConcurrentHashMap<Long, String>();

	static ArrayList<Object> answer(PublishRequest req) throws DSPException {
		ArrayList<Object> answers = new ArrayList<Object>();
		for (Object data : req.getData()) {
			BatchJobRecord record = (BatchJobRecord) data;
			if ("START".equals(record.getAction())) {
				record.setJobID(lastJob.incrementAndGet() * 100 + ServerConfigUtil.getInstance().getCurrentInstanceIndex());
				started.put(record.getJobID(), record.getDSPRegnNm());
			} else if ("END".equals(record.getAction())) {
				String regionPath = started.remove(record.getJobID());
				if (regionPath == null) {
					throw new DSPException("No batch job " + record.getJobID() + " was started here");
				}
				int count = 0;
				for (Object value : CommandLoader.region(regionPath).values()) {
					count += ((AbstractDSPInternalDataModel) value).getJobID() == record.getJobID() ? 1 : 0;
				}
				record.setDSPRegnCnt(count);
				record.setStatus(count == record.getPubCnt() ? BatchJobStatus.JOB_SUCCESS
						: count < record.getPubCnt() ? BatchJobStatus.JOB_PARTIAL_LOAD : BatchJobStatus.JOB_OVER_LOAD);
			}
			answers.add(record);
		}
		return answers;
	}
}
