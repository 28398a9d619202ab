/*
 * Builds the source and destination TransferConfig pair from command-line style
 * "prefix.name=value" strings. Each entry's prefix picks the config it fills, and the names
 * threadNum and batchSize are held aside while every other name goes into that config's extra
 * settings. The entries are read in two loops: the first covers every element, the second every
 * element from index 1. Only after both loops are the held thread and batch strings parsed to
 * ints, so the last value seen for each one wins. Any malformed entry stops parsing with an
 * IllegalArgumentException, and no Configs is returned.
 */
package com.renvetro.dsp.common.transfer;

import java.util.Arrays;

import org.apache.log4j.Logger;

import com.renvetro.dsp.common.transfer.endpoint.Argument;

public class PublisherUtil {
	private static final Logger logger = Logger.getLogger(PublisherUtil.class);

	/**
	 * parse the arg to create TransferConfig objects
	 * 
	 * @param args
	 *            [configsFromProp]+[configsFromArgs]
	 */
	public static Configs parseArgsToCreateConfig(String[] args) {
		TransferConfig sourceTransferConfig = new TransferConfig();
		TransferConfig destinationTransferConfig = new TransferConfig();
		// Only an empty array is rejected here; element 0 then goes through the same key=value
		// parsing as every other element, so it must be empty or a valid entry.
		if (args.length < 1)
			throw new IllegalArgumentException("Config properties file should be provided as the 1st argument");
		// properties configs
		String sourceThreadNumStr = null;
		// Thread and batch values stay strings until both loops end, so a repeated key just
		// replaces the earlier string and only the final one is parsed.
		String destThreadNumStr = null;
		String sourceBatchSize = null;
		String destBatchSize = null;

		// the properties from input
		logger.info("argString: " + Arrays.toString(args));

		for (String arguments : args) {
			if (arguments.length() == 0)
				continue;
			if (arguments.indexOf('=') < 0)
				throw new IllegalArgumentException("argument:  " + arguments
						+ ", format is wrong, should be for ex source.xxx=yyy or destination.xxx=yyy");
			// The limit of 2 keeps any further '=' in the value, so "source.whereClause=a=b" gives
			// key "source.whereClause" and value "a=b".
			String key = arguments.split("=", 2)[0];
			String value = arguments.split("=", 2)[1];
			if (value != null)
				value = value.trim();
			// The key must split into exactly a prefix and a name: "source.a.b" or plain "source"
			// is rejected, and "=x" yields an empty key with one part, which is rejected too.
			String[] keys = key.split("\\.");
			if (keys.length != 2)
				throw new IllegalArgumentException("Config properties key: " + key
						+ ", format is wrong, should be for ex source.xxx=yyy or destination.xxx=yyy");

			// The prefix is compared ignoring case, but the name is not, so "SOURCE.threadNum"
			// sets the thread count while "source.threadnum" lands in the extra config.
			if (keys[0].equalsIgnoreCase("source")) {
				if (keys[1].equals(Argument.THREADNUM)) {
					sourceThreadNumStr = value;
				} else if (keys[1].equals(Argument.BATCHSIZE)) {
					sourceBatchSize = value;
				} else {
					// Every other name is handed to setExtraConfig as a trimmed string for the
					// task's init to read, for example filePath or regionPath.
					sourceTransferConfig.setExtraConfig(keys[1], value);
				}
			} else if (keys[0].equalsIgnoreCase("destination")) {
				if (keys[1].equals(Argument.THREADNUM)) {
					destThreadNumStr = value;
				} else if (keys[1].equals(Argument.BATCHSIZE)) {
					destBatchSize = value;
				} else {
					destinationTransferConfig.setExtraConfig(keys[1], value);
				}
			} else {
				throw new IllegalArgumentException(
						"Config properties key: " + key
								+ ",  format is wrong, prefix should either start with source or destination ex source.xxx=yyy or destination.xxx=yyy");
			}
		}

		// get properties from arguments

		for (int i = 1; i < args.length; i++) {
			// This pass starts at index 1, skips empty entries like the first and rejects entries
			// without '='. Values read here are trimmed as in the first pass.
			if (args[i].length() == 0)
				continue;
			// Entries from index 1 are applied again here, and because each one assigns the same
			// targets, the end state matches the last entry seen for each key.
			String[] keyndvalues = args[i].split("=", 2);
			if (keyndvalues.length != 2)
				throw new IllegalArgumentException("argument:  " + args[i]
						+ ", format is wrong, should be for ex source.xxx=yyy or destination.xxx=yyy");
			keyndvalues[1] = keyndvalues[1].trim();
			String[] keys = keyndvalues[0].split("\\.");
			if (keys.length != 2)
				throw new IllegalArgumentException("argument key portion:  " + args[i]
						+ ", format is wrong, should be for ex source.xxx=yyy or destination.xxx=yyy");

			if (keys[0].equalsIgnoreCase("source")) {
				if (keys[1].equals(Argument.THREADNUM)) {
					sourceThreadNumStr = keyndvalues[1];
				} else if (keys[1].equals(Argument.BATCHSIZE)) {
					sourceBatchSize = keyndvalues[1];
				} else {
					sourceTransferConfig.setExtraConfig(keys[1], keyndvalues[1]);
				}
			} else if (keys[0].equalsIgnoreCase("destination")) {
				if (keys[1].equals(Argument.THREADNUM)) {
					destThreadNumStr = keyndvalues[1];
				} else if (keys[1].equals(Argument.BATCHSIZE)) {
					destBatchSize = keyndvalues[1];
				} else {
					destinationTransferConfig.setExtraConfig(keys[1], keyndvalues[1]);
				}
			} else {
				throw new IllegalArgumentException("argument:  " + args[i]
						+ ",  format is wrong, prefix should either start with source or destination ex source.xxx=yyy or destination.xxx=yyy");
			}
		}

		// values given as arguments override those from the properties
		if (sourceThreadNumStr != null) {
			// For example, "5" gives setThreadNum(5), while "five" or an empty value from
			// "source.threadNum=" throws. No range is checked, so "0" or "-3" passes here and
			// AbstractEndpoint later runs one thread.
			try {
				int threadNum = Integer.parseInt(sourceThreadNumStr);
				sourceTransferConfig.setThreadNum(threadNum);
			} catch (Exception ex) {
				throw new IllegalArgumentException("source.threadNum value should be an integer, supplied value "
						+ sourceThreadNumStr + " is wrong");
			}
		}

		if (destThreadNumStr != null) {
			try {
				int threadNum = Integer.parseInt(destThreadNumStr);
				destinationTransferConfig.setThreadNum(threadNum);
			} catch (Exception ex) {
				throw new IllegalArgumentException("destination.threadNum value should be an integer, supplied value "
						+ destThreadNumStr + " is wrong");
			}
		}

		if (sourceBatchSize != null) {
			try {
				int batchSize = Integer.parseInt(sourceBatchSize);
				sourceTransferConfig.setBatchSize(batchSize);
			} catch (Exception ex) {
				throw new IllegalArgumentException("source.batchSize value should be an integer, supplied value "
						+ sourceBatchSize + " is wrong");
			}
		}

		if (destBatchSize != null) {
			try {
				int batchSize = Integer.parseInt(destBatchSize);
				destinationTransferConfig.setBatchSize(batchSize);
			} catch (Exception ex) {
				throw new IllegalArgumentException("destination.batchSize value should be an integer, supplied value "
						+ destBatchSize + " is wrong");
			}

		}

		// A thread count or batch size that was never given keeps whatever default TransferConfig
		// starts with.
		return new Configs(sourceTransferConfig, destinationTransferConfig);
	}

	/**
	 * A plain holder with public mutable fields that returns both configs from one call.
	 */
	public static class Configs {
		public TransferConfig sourceTransferConfig;
		public TransferConfig destinationTransferConfig;

		public Configs(TransferConfig sourceTransferConfig, TransferConfig destinationTransferConfig) {
			super();
			this.sourceTransferConfig = sourceTransferConfig;
			this.destinationTransferConfig = destinationTransferConfig;
		}
	}

}
