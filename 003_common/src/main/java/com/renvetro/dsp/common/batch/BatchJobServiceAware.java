package com.renvetro.dsp.common.batch;

/**
 * Interface for a batch job status to be bridged with business logic. A
 * service implementing this interface is passed to
 * BatchJobManager.createBatchJob, which creates the job instance and hands it
 * over through setJob. The job then calls jobStart when it begins and jobEnd
 * when it ends.
 *
 */
public interface BatchJobServiceAware {
	/**
	 * This method is invoked when a job is created for this job aware service.
	 * It is an internal call and user is not expected to make such call.
	 * 
	 * @param theJob
	 */
	void setJob(BatchJob theJob) throws BatchJobException;

	/**
	 * This method is invoked when the job begins, with the attributes passed
	 * to {@link BatchJob#begin(JobAttributes)} (null for {@link BatchJob#begin()}).
	 * <p/>
	 * If exception is to be thrown, only BatchJobException is allowed.
	 * 
	 * @param jobAttributes
	 */
	void jobStart(JobAttributes jobAttributes) throws BatchJobException;

	/**
	 * Method is analog of jobStart(), invoked when the job ends.
	 */
	void jobEnd() throws BatchJobException;

}
