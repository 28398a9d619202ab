/*
 * Mutable holder of one batch job's state: progress, id, expected and accumulated counts, start
 * and end times, timeout, description and input map. DefaultBatchJob sets INITIAL when it is
 * created, STARTED after begin and FAILED on setFailure, and it forwards timeout, expected count
 * and description here. No member is synchronized, so callers that share an instance across
 * threads must coordinate themselves.
 */
package com.renvetro.dsp.common.batch;

import java.io.Serializable;
import java.util.Map;

/**
 * This class keeps information on a DSP batch job: progress, counts, timing,
 * timeout, description and the original input of the job.
 */
public class BatchJobStatus {

	/**
	 * Progress values stored through setJobProgress; callers compare the string values, and
	 * JOB_PARTIAL_LOAD and JOB_OVER_LOAD differ from their short siblings in carrying the JOB_
	 * prefix.
	 */
	public static final String JOB_INITIAL = "INITIAL";
	public static final String JOB_STARTED = "STARTED";

	public static final String JOB_PARTIAL_LOAD = "JOB_PARTIAL_LOAD";
	public static final String JOB_OVER_LOAD = "JOB_OVER_LOAD";

	public static final String JOB_SUCCESS = "SUCCESS";
	public static final String JOB_FAILED = "FAILED";
	public static final String JOB_TIMEOUT = "TIMEOUT";

	/**
	 * Action values, kept separate from the progress values above.
	 */
	public static final String JOB_ACTION_START = "START";
	public static final String JOB_ACTION_END = "END";

	private long jobId;
	private int expectedCount;
	private String jobProgress;
	private long startTime;
	private long endTime;
	private String description;

	/**
	 * The total has no setter and changes only through increaseCount, so it starts at 0 and cannot
	 * be reset; two calls of increaseCount(5) give getTotalCount() 10.
	 */
	private int count = 0;
	private int timeout;

	/**
	 * setOriginalInput keeps the caller's map reference, so later changes to that map show through
	 * getOriginalInput.
	 */
	private Map<String, ? extends Serializable> originalInput;

	public int getTotalCount() {
		return count;
	}

	public String getJobProgress() {
		return jobProgress;
	}

	public void setJobProgress(String jobProgress) {
		this.jobProgress = jobProgress;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, ? extends Serializable> getOriginalInput() {
		return originalInput;
	}

	public void setOriginalInput(Map<String, ? extends Serializable> originalInput) {
		this.originalInput = originalInput;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public int getExpectedCount() {
		return expectedCount;
	}

	public void setExpectedCount(int expectedCount) {
		this.expectedCount = expectedCount;
	}

	/**
	 * The size is added unchecked: a negative size lowers the total, and a very large sum wraps
	 * around like any int.
	 */
	public void increaseCount(int size) {
		count += size;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
