/*
 * Checks PublisherUtil.parseArgsToCreateConfig. Each prefix.key=value argument is routed by a
 * case-insensitive source or destination prefix. threadNum becomes a typed setting rather than an
 * extra config, and other keys are kept as extra configs. Malformed arguments raise
 * IllegalArgumentException with a specific message.
 */
package com.renvetro.dsp.common.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PublisherUtilTest {

	@Test
	public void splitsArgumentsIntoSourceAndDestinationConfigs() {
		PublisherUtil.Configs configs = PublisherUtil.parseArgsToCreateConfig(new String[] { "SOURCE.filePath=/in",
				"source.whereClause=a=b", "destination.threadNum=3", "Destination.batchSize=50", "destination.keysOnly=true" });
		assertEquals("/in", configs.sourceTransferConfig.getExtraConfig("filePath"));
		assertEquals("a=b", configs.sourceTransferConfig.getExtraConfig("whereClause"));
		// A source that sets no batchSize keeps the default of 1000.
		assertEquals(1000, configs.sourceTransferConfig.getBatchSize());
		assertEquals(3, configs.destinationTransferConfig.getThreadNum());
		assertEquals(50, configs.destinationTransferConfig.getBatchSize());
		assertEquals("true", configs.destinationTransferConfig.getExtraConfig("keysOnly"));
		assertEquals(null, configs.destinationTransferConfig.getExtraConfig("threadNum"));
	}

	@Test
	public void rejectsBadArguments() {
		rejects("source.a.b=1", "format is wrong");
		rejects("target.filePath=/x", "prefix should either start with source or destination");
		rejects("source.batchSize=abc", "source.batchSize value should be an integer");
	}

	private static void rejects(String argument, String message) {
		try {
			// Each bad argument follows a valid one, so the rejection comes from that argument
			// alone.
			PublisherUtil.parseArgsToCreateConfig(new String[] { "source.filePath=/in", argument });
			fail(argument + " accepted");
		} catch (IllegalArgumentException e) {
			assertEquals(e.getMessage(), true, e.getMessage().contains(message));
		}
	}
}
