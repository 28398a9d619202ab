/*
 * Wraps the given object in a new DefaultBatchJob and throws BatchJobException if the object is
 * null or is not a BatchJobServiceAware.
 */
package com.renvetro.dsp.common.batch;

public class BatchJobManager {

	public static BatchJob createBatchJob(Object messenger)
			throws BatchJobException {
		if (messenger == null)
			throw new BatchJobException(
					"cannot create job on null");

		if (messenger instanceof BatchJobServiceAware)
			return new DefaultBatchJob((BatchJobServiceAware) messenger);
		else
			throw new BatchJobException("cannot create job on none job aware");
	}
}
