/*
 * Loads the holiday calendar resource through both entry points of HolidayCalendarConfigUtil, a
 * plain XML stream and a gzip-compressed byte array, and checks that both give the same calendar
 * code, holidays and weekends. A non-numeric calendar code must come out as an XMLParseException
 * whose cause is the NumberFormatException.
 */
package com.renvetro.dsp.common.config.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.common.util.xml.XMLParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class HolidayCalendarConfigUtilTest {

	/**
	 * Shared checks, so both inputs must yield identical content. Holidays are keyed by a long day
	 * number, and the weekend list is indexed from 0, so index 1 is the second weekend entry.
	 */
	private static void assertCalendar(HolidayCalendarConfig calendar) {
		assertEquals(7, calendar.getClndrC());
		assertEquals("Christmas Day", calendar.getHolidays().get(20082L).getHldyNam()); // 2024-12-25
		assertEquals("New Year's Day", calendar.getHolidays().get(20089L).getHldyNam()); // 2025-01-01
		assertEquals(2, calendar.getHolidays().size());
		assertEquals("SUNDAY", calendar.getWeekends().get(1).getWkEndDay());
	}

	@Test
	public void calendarFromXmlAndFromGzipBytes() throws Exception {
		assertCalendar(HolidayCalendarConfigUtil.getHolidayCalendarInstance(getClass().getResourceAsStream("/holiday-calendar.xml")));

		// The compressed bytes are built here, so the byte-array overload must accept gzip
		// content.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// try-with-resources closes the gzip stream before toByteArray runs. Closing writes the
		// gzip trailer, so reading the bytes any earlier would give a truncated stream.
		try (InputStream in = getClass().getResourceAsStream("/holiday-calendar.xml");
				GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			in.transferTo(gzip);
		}
		assertCalendar(HolidayCalendarConfigUtil.getHolidayCalendarInstance(bytes.toByteArray()));
	}

	@Test
	public void malformedCalendarIsAParseError() throws Exception {
		// clndrC holds a word where the parser expects a number.
		String xml = "<HolidayCalendar><actionC>ADD</actionC><clndrC>seven</clndrC></HolidayCalendar>";
		try {
			HolidayCalendarConfigUtil.getHolidayCalendarInstance(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			fail();
		} catch (XMLParseException expected) {
			assertTrue(expected.getCause() instanceof NumberFormatException);
		}
	}
}
