/*
 * Publishes batches of records through a publish client and records which batches succeeded or
 * failed, for a region transfer destination. init reads the publish key and three optional flags
 * from the extra config and creates the client, so it has to run before transfer, which would
 * otherwise call a null publisher. transfer tags each batch with an operation code built from the
 * flags, then adds the batch's keys to the inherited success or error list. close writes out
 * whatever those lists hold and then closes the client, even when writing fails.
 */
package com.renvetro.dsp.client.transfer.destination;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.transfer.endpoint.AbstractTransferTask;
import com.renvetro.dsp.common.transfer.endpoint.DataTransferException;
import com.renvetro.dsp.common.util.PublishOperationUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RegionDestinationTask extends AbstractTransferTask {
	
	private static final Logger LOGGER = Logger
			.getLogger(RegionDestinationTask.class);
	private String loadPubKey;
	private boolean toDB;
	private boolean resetAsOfD;
	private boolean resetDSPI;
	private DSPPublishClient publisher = null;

	public RegionDestinationTask() {
		super();
	}

	public String getName() {
		return "RegionDestination";
	}

	public int transfer(List<Object> data) throws DataTransferException {
		Map<String, Serializable> callback = new HashMap<String, Serializable>();
		// The operation code is built from the two reset flags and toDB, plus fixed true, false
		// and null arguments; it travels to the publisher in the callback map under the key below.
		int opt = PublishOperationUtil.getOperation(resetDSPI, resetAsOfD, true, toDB, false, null);
		callback.put("dsp.platform.data.opt", opt);
		try {
			publisher.publish(data, callback);
			synchronized (parentDir) {
				recordKey(successList, data);
			}
		} catch (DSPException e) {
			synchronized (this) {
				// The logged path is parentDir plus regionPath without its first character and
				// with slashes turned to underscores, e.g. "/a/b" gives
				// "a_b_ERRORRegionDestination".
				LOGGER.error(data.size() + " Error data is writen to Error file. "
						+ parentDir + "/"
						+ regionPath.substring(1).replaceAll("/", "_")
						+ "_ERROR" + getName(), e);
				recordKey(errorList, data);
			}
			// A failed batch counts as zero records transferred; a published batch counts as its
			// full size.
			return 0;
		}
		return data.size();
	}

	public void close() {
		LOGGER.info("Destination totle processCount: "+processedCount);
		try {
			if (errorList.size() > 0) 
				writerErrorData();
			if (successList.size() > 0)
				writerSuccessData();
		} finally {
			if (publisher != null) {
				try {
					publisher.close();
				} catch (DSPException e) {
					LOGGER.error("close dsp client error ", e);
				}
			}
		}
	}

	protected void init() throws Exception {
		loadPubKey = (String) transferConfig.getExtraConfig()
				.get("loadPubKey");
		// Only a missing key is rejected; each flag below stays false unless its value parses as
		// "true", ignoring case.
		if (loadPubKey == null) {
			throw new RuntimeException("loadPubKey is invalid: " + loadPubKey);
		}
		if (transferConfig.getExtraConfig("toDB") != null) {
			toDB = Boolean.parseBoolean((String) transferConfig
					.getExtraConfig("toDB"));
		}
		if (transferConfig.getExtraConfig("resetAsOfD") != null) {
			resetAsOfD = Boolean.parseBoolean((String) transferConfig
					.getExtraConfig("resetAsOfD"));
		}
		if (transferConfig.getExtraConfig("resetDSPI") != null) {
			resetDSPI = Boolean.parseBoolean((String) transferConfig
					.getExtraConfig("resetDSPI"));
		}
		publisher = DSPClientFactory.createPublishClient(loadPubKey);
	}
}
