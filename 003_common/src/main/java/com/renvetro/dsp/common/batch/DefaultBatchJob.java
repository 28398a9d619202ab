/*
 * Standard BatchJob that passes begin and end on to the BatchJobServiceAware it was built for, and
 * keeps progress and settings in its own BatchJobStatus. The constructor hands the job to the
 * service through setJob. begin calls jobStart and then marks the job STARTED, and end calls
 * jobEnd. Both are synchronized on the job, so their service callbacks never overlap.
 */
package com.renvetro.dsp.common.batch;

public class DefaultBatchJob implements BatchJob {
	private BatchJobStatus jobStatus;
	private BatchJobServiceAware jobAware;
	/**
	 * setJobId casts a non-null id to Long, so any other type throws ClassCastException.
	 */
	private Object jobId;

	public DefaultBatchJob(BatchJobServiceAware theJobAware)
			throws BatchJobException {
		// setJob runs once jobStatus exists, so a service may read or set the status inside setJob.
		this.jobAware = theJobAware;
		jobStatus = new BatchJobStatus();
		jobStatus.setJobProgress(BatchJobStatus.JOB_INITIAL);
		this.jobAware.setJob(this);
	}

	@Override
	public synchronized void begin(JobAttributes jobAttributes)
			throws BatchJobException {
		// If jobStart throws, progress keeps its previous value and is not set to STARTED.
		jobAware.jobStart(jobAttributes);
		jobStatus.setJobProgress(BatchJobStatus.JOB_STARTED);
	}

	@Override
	public void begin() throws BatchJobException {
		begin(null);
	}

	@Override
	public synchronized void end() throws BatchJobException {
		// end leaves progress unchanged; the final state must come from setJobStatus, setFailure
		// or the service.
		jobAware.jobEnd();
	}

	@Override
	public BatchJobStatus getJobStatus() {
		return jobStatus;
	}

	@Override
	public void setTimeout(int timeout) {
		jobStatus.setTimeout(timeout);
	}

	public BatchJob getJob() {
		return this;
	}

	public int getTimeout() {
		return jobStatus.getTimeout();
	}

	public Object getJobId() {
		return jobId;
	}

	public void setJobId(Object jobId) {
		// the status keeps a primitive id, so a null id leaves it unchanged
		if (jobId != null)
			jobStatus.setJobId((Long) jobId);
		this.jobId = jobId;
	}

	public void setFailure() {
		jobStatus.setJobProgress(BatchJobStatus.JOB_FAILED);
	}

	@Override
	public void setExpectedCount(int expectedCount) {
		jobStatus.setExpectedCount(expectedCount);
	}

	public void setJobStatus(String jobSts) {
		jobStatus.setJobProgress(jobSts);
	}

	@Override
	public void setDescription(String description) {
		jobStatus.setDescription(description);
	}
}
