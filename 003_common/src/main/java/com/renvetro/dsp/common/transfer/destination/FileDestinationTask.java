/*
 * Writes transferred records to a single file in one of two layouts. In full mode the file holds a
 * 4-byte record count followed by a gzip stream of each record's toData bytes. In keysOnly mode it
 * is plain text with one DSPI or URN per line. init opens the file and forces a single writer
 * thread, transfer appends each batch, and close fills in the count header and writes the success
 * and error key files.
 */
package com.renvetro.dsp.common.transfer.destination;

import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.transfer.endpoint.AbstractTransferTask;
import com.renvetro.dsp.common.transfer.endpoint.Argument;
import com.renvetro.dsp.common.transfer.endpoint.DataTransferException;
import java.util.Collections;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class FileDestinationTask extends AbstractTransferTask {

	private static final Logger LOGGER = Logger.getLogger(FileDestinationTask.class);

	/**
	 * Stays false unless the keysOnly setting parses as true, which Boolean.valueOf grants only to
	 * "true" in any letter case.
	 */
	private boolean keysOnly;

	private DataOutputStream dataOutput;
	private BufferedWriter keyOutput;
	private String filePath;
	private GZIPOutputStream gzip;

	@Override
	public String getName() {
		return "FileDestination";
	}

	@Override
	public int transfer(List<Object> datas) throws DataTransferException, IOException {
		int i = 0;
		for (Object o : datas) {
			// A record that fails to serialize goes to the error list and is not counted. In
			// keysOnly mode each record's key (DSPI or URN, as recordKey picks) is written and counted.
			if (!keysOnly) {
				AbstractDSPInternalDataModel data = (AbstractDSPInternalDataModel) o;
				try {
					data.toData(dataOutput);
					i++;
	                recordKey(successList, Collections.singletonList(data));
				} catch (IOException e) {
					recordKey(errorList, Collections.singletonList(data));
				}
			} else {
				AbstractDSPInternalDataModel data = (AbstractDSPInternalDataModel) o;
				// The chosen key is a DSPI for LONG key types and a URN otherwise, and
				// String.valueOf turns either one into a line of text.
				keyOutput.write(String.valueOf(isLongKey() ? data.getDSPI() : data.getURN()));
				keyOutput.newLine();
				i++;
			}
		}
		return i;
	}

	@Override
	public void close() {
		// dataOutput is null in keysOnly mode, so this header step runs only for full-mode files.
		if (dataOutput != null) {
			RandomAccessFile file = null;
			try {
				// Closing first flushes the gzip trailer and releases the file. The "rw"
				// RandomAccessFile then overwrites only the first 4 bytes without truncating, so
				// 250 records give a header of 00 00 00 FA.
				dataOutput.close();
				// overwrite the leading placeholder with the record count
				file = new RandomAccessFile(filePath, "rw");
				file.seek(0);
				file.writeInt(processedCount);
			} catch (IOException e) {
				LOGGER.error("Error closing transfer data file", e);
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						LOGGER.error("Error close RandomAccessFile", e);
					}
				}
			}
		}
		
		// Both key lists are filled only in full mode, so in keysOnly mode neither key file is
		// written.
		if(errorList.size() > 0) {
			writerErrorData();
		}
		
		if(successList.size() > 0) {
			writerSuccessData();
		}

		if (keyOutput != null) {
			try {
				keyOutput.flush();
			} catch (IOException e) {
				LOGGER.error("Error flushing transfer keys file", e);
			}
			try {
				keyOutput.close();
			} catch (IOException e) {
				LOGGER.error("Error close transfer keys file", e);
			}
		}

	}

	@Override
	protected void init() throws IOException {
		if (transferConfig.getExtraConfig(Argument.KEYSONLY) != null)
			keysOnly = Boolean.valueOf((String) transferConfig.getExtraConfig(Argument.KEYSONLY)).booleanValue();
		
		
		filePath = (String) transferConfig.getExtraConfig(Argument.FILEPATH);
		// a single file can only be written by one thread
		transferConfig.setThreadNum(1);
		
		DataOutputStream numberOutput = null;
		try {
			if (keysOnly) {
				keyOutput = new BufferedWriter(new FileWriter(filePath));
			} else {
				FileOutputStream fileoutput = new FileOutputStream(filePath);
				numberOutput = new DataOutputStream(fileoutput);
				// The placeholder goes straight to the file before GZIPOutputStream is built,
				// because the gzip constructor writes its header at once. Swapping these steps
				// would put the header ahead of the count.
				numberOutput.writeInt(0);
	              
				gzip = new GZIPOutputStream(fileoutput);
				dataOutput = new DataOutputStream(gzip);
			}
		} catch (FileNotFoundException e) {
			// An unopenable path becomes unchecked here, and setTransferConfig wraps it again as
			// an init failure.
			throw new RuntimeException("file not found error: " + filePath, e);
		} catch (IOException e) {
			throw e;
		}

	}
}
