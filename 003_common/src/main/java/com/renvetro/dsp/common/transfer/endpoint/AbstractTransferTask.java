/*
 * Base class for transfer tasks that holds the state every task shares. setTransferConfig first
 * reads regionPath and its key type, then calls the subclass's init. The class keeps success and
 * error key lists, a processed-record total and helpers that pick each record's DSPI or URN.
 * Subclasses call writerSuccessData and writerErrorData to dump those lists into region-named
 * files under the export directory.
 */
package com.renvetro.dsp.common.transfer.endpoint;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.transfer.TransferConfig;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public abstract class AbstractTransferTask implements TransferTask {
	private static final Logger LOGGER = Logger.getLogger(AbstractTransferTask.class);
	protected AtomicInteger auto = new AtomicInteger();
	protected List<Object> errorList = new ArrayList<Object>();
	protected List<Object> successList = new ArrayList<Object>();
	protected String keyType;
	protected DSPGlobalInfoUtil globalConfig = DSPGlobalInfoUtil.getInstance();
	/**
	 * Computed once when the class loads, from the install directory.
	 */
	protected static final String parentDir = ServerConfigUtil.getAppInstallDir() + "/dsp_support/fileExport";
	protected String regionPath;
	/**
	 * A plain int with no locking of its own; AbstractEndpoint wraps every addition in a
	 * synchronized block.
	 */
	protected int processedCount;

	private void initCommon() {
		regionPath = (String) transferConfig.getExtraConfig(Argument.REGIONPATH);
		// Without a regionPath setting, "/Default" is used for both the key type lookup and the
		// key file names.
		if (regionPath == null) {
			LOGGER.warn(Argument.REGIONPATH + " is not gave use default one...");
			regionPath = Argument.DEFAULT;
		}
		keyType = globalConfig.getKeyType(regionPath);
	}
	
	protected boolean isLongKey() {
		// Any other key type, including null, counts as not long, so URNs are recorded.
		return "LONG".equalsIgnoreCase(keyType);
	}
	
	protected void recordKey(List<Object> keyList, List<Object> key){
		// Adds one key per record, a DSPI when the key type is LONG and a URN otherwise.
		for(Object o : key) {
        if (isLongKey()) {
            keyList.add(((AbstractDSPInternalDataModel) o).getDSPI());
        }else{
            keyList.add(((AbstractDSPInternalDataModel) o).getURN());
        }
    }
	}

	protected TransferConfig transferConfig = null;

	@Override
	public void setTransferConfig(TransferConfig transferConfig) {
		this.transferConfig = transferConfig;
		// initCommon runs first so that init() can use regionPath and keyType. A failure in either
		// is thrown to the caller, so no transfer runs on a partly initialised task.
		try {
			initCommon();
			init();
		} catch (Exception e) {
			throw new RuntimeException("error init " + getName(), e);
		}
	}

	protected abstract void init() throws Exception;

	@Override
	public int addProcessNumber(int total) {
		// Returns the new running total after adding this batch's count.
		processedCount += total;
		return processedCount;
	}

	@Override
	public int getProcessNumber() {
		return processedCount;
	}
	
	protected void writerSuccessData() {
		BufferedWriter keyErrorOutput = null;
		try {
			// With regionPath "/a/b" and name FileDestination, this writes parentDir +
			// "/a_b_SUCCESSFileDestination", replacing any existing file. regionPath must have at
			// least one character for substring(1), and a null key is written as "null".
			keyErrorOutput = new BufferedWriter(new FileWriter(parentDir + "/" + regionPath.substring(1).replaceAll("/", "_") + "_SUCCESS" + this.getName()));
			for (Object key : successList) {
				keyErrorOutput.write(key + "");
				keyErrorOutput.newLine();
			}
		} catch (IOException e) {
			LOGGER.error("Error - could not write transfer errors file", e);
		} finally {
				try {
					if (keyErrorOutput != null) {
						keyErrorOutput.flush();
					}
				} catch (IOException e) {
					LOGGER.error("Error flushing transfer errors file", e);
				}

				try {
					if (keyErrorOutput != null) {
						keyErrorOutput.close();
					}
				} catch (IOException e) {
					LOGGER.error("Error closing transfer errors file", e);
				}
		}
	}

	protected void writerErrorData() {
		BufferedWriter keyErrorOutput = null;
		try {
			// Uses the same naming scheme as the success file with "_ERROR", so "/Default" gives
			// "Default_ERRORFileDestination".
			keyErrorOutput = new BufferedWriter(new FileWriter(parentDir + "/" + regionPath.substring(1).replaceAll("/", "_") + "_ERROR" + this.getName()));
			for (Object key : errorList) {
				keyErrorOutput.write(key + "");
				keyErrorOutput.newLine();
			}
		} catch (IOException e) {
			LOGGER.error("Error - could not write transfer errors file", e);
		} finally {
				try {
					if (keyErrorOutput != null) {
						keyErrorOutput.flush();
					}
				} catch (IOException e) {
					LOGGER.error("Error flushing transfer errors file", e);
				}

				try {
					if (keyErrorOutput != null) {
						keyErrorOutput.close();
					}
				} catch (IOException e) {
					LOGGER.error("Error closing transfer errors file", e);
				}
		}
	}

}
