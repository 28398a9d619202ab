package com.renvetro.dsp.job;

import java.util.Map;

/**
 * The batch job a client publishes in. The client notifies the job once before its first
 * publish (while the holder's startedMessageSent is false), tags each publish with the job id
 * and reports the count of published messages or a failure.
 */
public interface BatchJobService {

	/**
	 * State of the job shared by all its participants.
	 */
	public static class JobHolder {
		/** true once the job's start message has been sent. */
		public boolean startedMessageSent;
	}

	JobHolder getJobHolder();

	/**
	 * @param source the participant that notifies
	 * @param params details of the notification (e.g. "callback", "tergetRegion", "key")
	 */
	void notify(Object source, Map<String, Object> params);

	Object getJobId();

	void increaseCount(int count);

	void setFailure();
}
