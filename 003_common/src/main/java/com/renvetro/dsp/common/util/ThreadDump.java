/*
 * Logs a stack trace of every live thread through log4j from a background thread that start()
 * launches; that thread waits 5 seconds, logs one dump, waits 30 seconds, and repeats until stop()
 * sets the shared volatile flag. Each dump climbs from the current thread group to the root, and
 * visit() walks every group below it recursively.
 */
package com.renvetro.dsp.common.util;

import org.apache.log4j.Logger;

/**
 * <p>
 * ThreadDump periodically logs the stack traces of all running threads via log4j.
 * 
 *
 */
public class ThreadDump {
	private static Logger log = Logger.getLogger(ThreadDump.class);
	private static volatile boolean stopped = false;

	public static String getThreadDump() {
		return ThreadDump.dumpStackTrace();
	}

	public static void start() {
		stopped = false;
		log.info("Start thread dumping");
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true && !stopped) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// swallow it.
					}
					log.info("-------DUMP START-------------");
					log.info(dumpStackTrace());
					log.info("-------DUMP END---------------");
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						// swallow it.
					}
				}
				log.info("Finish thread dumping");
			}

		}).start();
	}

	public static void stop() {
		log.info("Try to end thread dumping ...");
		// The worker reads this flag only at the top of its loop, so it may still log one more
		// dump and can finish up to about 35 seconds later.
		stopped = true;
	}

	private static String dumpStackTrace() {
		ThreadGroup root = Thread.currentThread().getThreadGroup().getParent();
		while (root.getParent() != null) {
			root = root.getParent();
		}
		StringBuffer sb = new StringBuffer();
		visit(root, sb);
		return sb.toString();
	}

	public static void visit(ThreadGroup group, StringBuffer sb) {
		int numThreads = group.activeCount();
		// Twice the active count, because activeCount is only an estimate and enumerate silently
		// drops threads that do not fit.
		Thread[] threads = new Thread[numThreads * 2];
		numThreads = group.enumerate(threads, false);

		for (int i = 0; i < numThreads; i++) {
			Thread thread = threads[i];
			sb.append("Thread: " + thread.getName()).append("\n");
			StackTraceElement[] stacktraces = thread.getStackTrace();
			for (StackTraceElement ste : stacktraces) {
				sb.append(ste).append("\n");
			}
		}

		// Get thread subgroups of threadGroup
		int numGroups = group.activeGroupCount();
		ThreadGroup[] groups = new ThreadGroup[numGroups * 2];
		// Enumeration without recursion; subgroups are reached through the recursive visit calls
		// below, so no group is listed twice.
		numGroups = group.enumerate(groups, false);

		// Recursively visit each subgroup
		for (int i = 0; i < numGroups; i++) {
			visit(groups[i], sb);
		}
	}

}
