/*
 * Wraps an int bit field describing server state: health and forbid flags in bits 0-3, a two-bit
 * server state in bits 4-5, one availability bit per instance from bit 8, and validation flags in
 * bits 24-26. getNextAllowed and getAllUnavailable walk the instance bits, and translate turns
 * every field into readable lines using ServerConfigUtil limits. equals and hashCode depend on the
 * int alone.
 */
package com.renvetro.dsp.common;

import com.renvetro.dsp.common.config.ServerConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerStatus {
	private static final long serialVersionUID = 1L;

	// ----------------------cache validation context----------------------

	// Low 4 bits are for non-salient aspect of the overall status
	public static final int MEMORY_HEALTHY = 1;
	/**
	 * A set health bit means healthy: translate reports usage below its limit when the bit is 1.
	 */
	public static final int DISK_HEALTHY = 1 << 1;
	public static final int EVICTION_RUNNING = 1 << 2;

	public static final int FLAG_FORBID = 1 << 3;

	// The 5th and 6th bits hold the server status
	public static final int SVR_RUNNING = 0;
	public static final int SVR_STARTINGUP = 1 << 4;
	public static final int SVR_MAINTAINING = 1 << 5;
	/**
	 * 48 covers both state bits, so status & SVR_SHUTINGDOWN isolates the state: 0 running, 16
	 * starting up, 32 maintaining, 48 shutting down.
	 */
	public static final int SVR_SHUTINGDOWN = (1 << 4) + (1 << 5);

	// High bits are to control the validation
	public static final int QUERY_VALIDATION = 1 << 24;
	public static final int PASS_VALIDATION = 1 << 25;
	public static final int OVERALL_PASS = 1 << 26;

	/**
	 * 16777216 | 33554432 = 50331648: a passed query validation; PUB_INIT leaves bit 24 clear,
	 * which translate reports as PUB.
	 */
	public static final int QUERY_INIT = QUERY_VALIDATION | PASS_VALIDATION;
	public static final int PUB_INIT = PASS_VALIDATION;
	
	

	private int status;

	public ServerStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	// Instance availability flags start at the 9th bit, one bit per instance

	public boolean isOverallAllowed() {
		return (status & OVERALL_PASS) == OVERALL_PASS;
	}

	public boolean isCurrentAllowed() {
		return (status & PASS_VALIDATION) == PASS_VALIDATION;
	}

	public boolean isMaintaining() {
		// Also true for SVR_SHUTINGDOWN, since 48 contains the 32 bit.
		return (status & SVR_MAINTAINING) == SVR_MAINTAINING;
	}

	public boolean isServerAvailable() {
		// True only when both state bits are clear; SVR_STARTINGUP gives 16 & 48 = 16, so false.
		return (status & SVR_SHUTINGDOWN) == SVR_RUNNING;
	}

	public int getNextAllowed() {
		// Shifting by 7 and once more before each test makes bit 8 instance 1; with only bit 10
		// set, i reaches 2 and 3 is returned. Instances 1 to 16 are scanned, and 0 means none is
		// set.
		int _status = status >> 7;

		for (int i = 0; i < 1 << 4; i++) {
			_status = _status >> 1;
			if ((_status & 1) == 1) {
				return i + 1;
			}
		}

		return 0;
	}

	public List<Integer> getAllUnavailable() {
		List<Integer> instances = new ArrayList<Integer>();
		int _status = status >> 7;
		// The scan length here is the configured instance count, and instances whose bit is 0 are
		// collected as 1-based numbers.
		int count = ServerConfigUtil.getInstance().getInstanceCount();
		for (int i = 0; i < count; i++) {
			_status = _status >> 1;
			if (((_status & 1) == 0)) {
				instances.add(i + 1);
			}
		}

		return instances;
	}

	public List<String> translate() {
		List<String> ret = new ArrayList<String>();

		ret.add("the binary flag is " + Integer.toBinaryString(status));

		// Check the high bit which is VALIDATION_TYPE
		// Check the 2-character which is OVERALL_VALIDATION_RESULT
		// Check the 3-character which is VALIDATION_RESULT
		// 67108864 = 1 << 26

		int validationType = status & QUERY_VALIDATION;
		int diskUsage = status & DISK_HEALTHY;
		int memUsage = status & MEMORY_HEALTHY;
		int evictionProgress = status & EVICTION_RUNNING;

		ret.add(" OVERALL_VALIDATION_RESULT = " + ((status & OVERALL_PASS) == OVERALL_PASS));

		// 33554432 =1 << 25
		ret.add(" VALIDATION_RESULT = " + ((status & PASS_VALIDATION) == PASS_VALIDATION));

		// 16777216 =1 << 24
		ret.add(" VALIDATION_TYPE = " + ((validationType == QUERY_VALIDATION) ? "QUERY" : "PUB"));

		if ((status & FLAG_FORBID) == FLAG_FORBID) {
			// 8 = 1 << 3
			ret.add(" * IS_FORCE_FORBIDDEN = true");
		} else {
			ret.add(" IS_FORCE_FORBIDDEN = false");
		}

		int cacheStatus = status & SVR_SHUTINGDOWN;
		if (cacheStatus == SVR_RUNNING) {
			ret.add("SERVER_STATUS = RUNNING");
		} else if (cacheStatus == SVR_STARTINGUP) {
			ret.add("* SERVER_STATUS = STARTING UP");
		} else if (cacheStatus == SVR_MAINTAINING) {
			ret.add("* SERVER_STATUS = MAINTAINING");
		} else if (cacheStatus == SVR_SHUTINGDOWN) {
			ret.add("* SERVER_STATUS = SHUTING DOWN");
		}

		// The query limits apply when bit 24 is set, the publish limits otherwise.
		double maxDiskUsg = (validationType == QUERY_VALIDATION) ? ServerConfigUtil.MAX_DISK_USG_4_QUERY
				: ServerConfigUtil.MAX_DISK_USG_4_PUBLISH;
		if (diskUsage == DISK_HEALTHY) {
			ret.add(" DISK_USAGE < " + maxDiskUsg);
		} else {
			ret.add(" * DISK_USAGE > " + maxDiskUsg);
		}

		double maxMemUsg = (validationType == QUERY_VALIDATION) ? ServerConfigUtil.MAX_MEM_USG_4_QUERY
				: ServerConfigUtil.MAX_MEM_USG_4_PUBLISH;
		if (memUsage == MEMORY_HEALTHY) {
			ret.add(" MEM_USAGE < " + maxMemUsg);
		} else {
			ret.add(" * MEM_USAGE > " + maxMemUsg);
		}

		if (evictionProgress == EVICTION_RUNNING) {
			ret.add(" * EVICTION_IN_PROGRESS = true");
		} else {
			ret.add(" EVICTION_IN_PROGRESS = false");
		}

		List<Integer> unavailables = this.getAllUnavailable();
		if (unavailables.size() > 0) {
			ret.add("instance number of unavailabe servers are " + unavailables);
		}
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the int is compared, matching hashCode, which returns it directly.
		return obj == this || (obj != null && obj instanceof ServerStatus && ((ServerStatus) obj).getStatus() == this.getStatus());
	}

	@Override
	public int hashCode() {
		return this.getStatus();
	}

	@Override
	public String toString() {
		return "status: " + status;
	}

}
