/*
 * Contract for a batch job: begin, with or without attributes, end, and record its timeout,
 * expected count and description.
 */
package com.renvetro.dsp.common.batch;

public interface BatchJob {
	void begin(JobAttributes jobAttributes) throws BatchJobException;

	void begin() throws BatchJobException;

	void end() throws BatchJobException;

	void setTimeout(int min);

	void setExpectedCount(int size);

	BatchJobStatus getJobStatus();

	void setDescription(String description);
}
