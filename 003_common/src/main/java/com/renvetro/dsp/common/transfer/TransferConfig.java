package com.renvetro.dsp.common.transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one transfer endpoint: worker thread count, batch size, and the endpoint-specific
 * extra settings keyed by the names in endpoint.Argument (filePath, regionPath, keysOnly ...).
 */
public class TransferConfig {

	/**
	 * Defaults when the arguments do not set them: one thread, batches of 1000 records.
	 */
	private int threadNum = 1;

	private int batchSize = 1000;

	private final Map<String, Object> extraConfig = new HashMap<String, Object>();

	public TransferConfig() {
	}

	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	public void setExtraConfig(String key, Object value) {
		extraConfig.put(key, value);
	}

	/**
	 * Null when the key was never set.
	 */
	public Object getExtraConfig(String key) {
		return extraConfig.get(key);
	}

	/**
	 * The live map of all extra settings.
	 */
	public Map<String, Object> getExtraConfig() {
		return extraConfig;
	}
}
