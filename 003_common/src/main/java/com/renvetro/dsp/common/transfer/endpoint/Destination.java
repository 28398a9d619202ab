/*
 * Runs destination workers. Each one repeatedly takes a batch of up to batchSize items from the
 * shared buffer, hands it to the task and adds the saved count to the total. It stops when the
 * stop flag is set, when the buffer returns null, or on an error.
 */
package com.renvetro.dsp.common.transfer.endpoint;

import com.renvetro.dsp.common.transfer.TransferConfig;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * destination endpoint
 *
 */
public class Destination extends AbstractEndpoint {
	private static final Logger LOGGER = Logger.getLogger(Destination.class);

	public Destination(TransferTask task, TransferConfig transferConfig) {
		super(task, transferConfig);
	}

	public void interruptDestination() {
		for (Thread t : threads) {
			t.interrupt();
		}
	}

	@Override
	protected Runnable createRunnable() {
		return new Runnable() {

			@Override
			public void run() {
				try {
					while (!stopped) {
						List<Object> data = null;
						data = transferBuffer.get(transferConfig.getBatchSize());
						// A null batch ends this worker's loop.
						if (data == null) {
							return;
						}
						int num = task.transfer(data); // return savedNum
														// ,not will notify the
														// error
						addProcessedCount(num);
					}
				} catch (Exception e) {
					LOGGER.error("Data Transfer error", e);
					// An IOException is rethrown as unchecked, so the thread ends with an uncaught
					// exception, while any other exception is only logged. In both cases the
					// worker stops.
					if (e instanceof IOException) {
						throw new RuntimeException(e);
					}
				} finally {
					LOGGER.info("Data Transfer finished");
				}

			}

		};
	}

}
