/*
 * Turns a calendar payload into a HolidayCalendarConfig by handing the stream to
 * HolidayCalendarXmlParser. The byte-array form first unwraps gzip compression and then delegates
 * to the stream form.
 */
package com.renvetro.dsp.common.config.calendar;

import com.renvetro.dsp.common.DSPException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class HolidayCalendarConfigUtil {	

	private static Logger logger = Logger.getLogger(HolidayCalendarConfigUtil.class);


	/**
	 * Any failure, including a null parse result, is logged and rethrown unchanged. The finally
	 * block closes the stream on success and failure alike, so callers must not reuse it.
	 */
	public static HolidayCalendarConfig getHolidayCalendarInstance(InputStream input) throws Exception{
		HolidayCalendarConfig holidayCalendarConfig = null;
		try {
			holidayCalendarConfig = HolidayCalendarXmlParser.parse(input);
			if(holidayCalendarConfig == null){
				throw new DSPException("can not parse payload," + holidayCalendarConfig);
			}
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}finally{
            if(input != null) input.close();
        }
		return holidayCalendarConfig;
	}
	
	public static HolidayCalendarConfig getHolidayCalendarInstance(byte[] payload) throws Exception{
		ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(payload);
		// The payload must be gzip data: the GZIPInputStream constructor reads the header at once
		// and throws an IOException otherwise.
		GZIPInputStream input = new GZIPInputStream(byteArrayStream);	
		return HolidayCalendarConfigUtil.getHolidayCalendarInstance(input);
	}	
  
}
