/*
 * Runs a transfer task on one or more worker threads. setTransferConfig passes the config on to
 * the task, and transferData starts threadNum workers, each running the loop that createRunnable
 * supplies. stop sets the shared flag, interrupts and joins the workers, and closes the task.
 * Workers report counts through a synchronized method.
 */
package com.renvetro.dsp.common.transfer.endpoint;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;
import com.renvetro.dsp.common.transfer.TransferConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractEndpoint implements Endpoint {
	DSPGlobalInfoUtil globalConfig = DSPGlobalInfoUtil.getInstance();

	private static final Logger LOGGER = Logger.getLogger(AbstractEndpoint.class);
	private boolean isShutdown;

	protected TransferConfig transferConfig = null;
	protected TransferBuffer transferBuffer = null;
	/**
	 * Filled by transferData and walked by stop and waitToFinish, so those calls affect only
	 * threads that were already started.
	 */
	protected List<Thread> threads = new ArrayList<Thread>();
	protected TransferTask task = null;
	/**
	 * Volatile so that a worker loop sees the flag set by stop on another thread.
	 */
	protected volatile boolean stopped = false;

	protected void initConfig() throws IOException {

	}

	public boolean isShutdown() {
		return isShutdown;
	}

	public AbstractEndpoint(TransferTask task, TransferConfig config) {
		this.transferConfig = config;
		this.task = task;
	}

	@Override
	public void setTransferConfig(TransferConfig transferConfig) {
		this.transferConfig = transferConfig;
		task.setTransferConfig(transferConfig);
	}

	@Override
	public void setTransferBuffer(TransferBuffer transferBuffer) {
		this.transferBuffer = transferBuffer;
	}

	@Override
	public void stop() {
		LOGGER.warn("stopping ...");
		// Workers loop while stopped is false and are joined before close() runs on the caller's
		// thread, and isShutdown becomes true even if close fails.
		stopped = true;
		for (Thread thread : threads) {
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
		}
		waitToFinish();
		try {
			task.close();
		} catch (Exception e) {
			return;
		} finally {
			isShutdown = true;
		}
	}

	protected void addProcessedCount(int totalProcessed) {
		// Synchronized because the task's counter is a plain int updated with +=, which would lose
		// counts if workers added at the same time.
		synchronized (this) {
			task.addProcessNumber(totalProcessed);
		}
	}

	public int getProcessCount() {
		return task.getProcessNumber();
	}

	protected abstract Runnable createRunnable();

	public void transferData() {
		LOGGER.info("start transfer data");

		int threadNum = this.transferConfig.getThreadNum();
		// A count of 0 or -2 still starts one worker, named for example "FileDestination thread
		// 1".
		if (threadNum <= 0) {
			threadNum = 1;
		}
		for (int i = 1; i <= threadNum; i++) {
			// Each thread gets its own Runnable from createRunnable, so per-run state inside it is
			// not shared between workers.
			threads.add(new Thread(createRunnable(), task.getName() + " thread " + i));
		}
		for (Thread thread : threads)
			thread.start();
	}

	public void waitToFinish() {
		for (Thread thread : threads)
			try {
				// An interrupt while waiting is ignored and the join moves on to the next thread,
				// so every thread is still waited for.
				thread.join();
			} catch (InterruptedException e) {
			}
	}

}
