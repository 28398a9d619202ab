package com.renvetro.dsp.job;

/**
 * Implemented by a client that can take part in a batch job: the job is set first, then started
 * and ended.
 */
public interface BatchJobServiceAware {

	void setJob(BatchJobService job) throws BatchJobException;

	void jobStart() throws BatchJobException;

	void jobEnd() throws BatchJobException;
}
