/*
 * Checks that EvictionReportData keeps the sender's start time and free memory across toData and
 * fromData. It also checks that RegionReportData labels per-day eviction counts with their date
 * when the default time zone is west of UTC.
 */
package com.renvetro.dsp.common.eviction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.time.Instant;
import java.util.TimeZone;

import org.junit.Test;

/** The eviction reports as a server sends them and as they are rendered. */
public class EvictionReportDataTest {

	@Test
	public void aReceivedInstanceReportKeepsTheSendersStartTimeAndFreeMemory() throws Exception {
		EvictionReportData sent = new EvictionReportData();
		sent.setInstanceName("SERVER1Server1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		sent.toData(new DataOutputStream(bytes));
		// The pause means a receiver that stamped its own time or measured memory afresh would
		// differ from the sender, so equal values show that fromData restores them.
		Thread.sleep(20);
		EvictionReportData received = new EvictionReportData();
		received.fromData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(sent.getTimeStart(), received.getTimeStart());
		assertEquals(sent.getFreeMemoryBeforeEviction(), received.getFreeMemoryBeforeEviction());
	}

	@Test
	public void dayCountsShowTheirUtcDateWestOfUtc() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is process-wide, so it is restored in finally to keep other tests
		// unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			RegionReportData region = new RegionReportData("/DATA/TRADE", "localhost");
			region.addEvictedCount(Instant.parse("2024-03-01T12:00:00Z").toEpochMilli());
			String report = region.toReportString();
			// The report must use the MM/dd/yyyy form and the singular wording for a count of 1.
			assertTrue(report, report.contains("There is 1 entity in 03/01/2024"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
