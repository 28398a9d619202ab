/*
 * Builds a HolidayCalendarConfig from a DOM document using element handlers from XMLParser. parse
 * reads the stream into a document and gives the root element to HolidayCalendarConfigHandler.
 * That handler reads the header fields and runs the nested handlers over each holiday and weekend
 * element. Any failure other than XMLParseException, such as a bad number, surfaces as
 * XMLParseException.
 */
package com.renvetro.dsp.common.config.calendar;

import com.renvetro.dsp.common.util.xml.XMLParseException;
import com.renvetro.dsp.common.util.xml.XMLParser;

import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HolidayCalendarXmlParser extends XMLParser {
	
	static class HolidayCalendarConfigHandler implements ElementHandler<HolidayCalendarConfig>{
		@Override
		public HolidayCalendarConfig handle(Element element) throws XMLParseException {
			HolidayCalendarConfig holidayCalendar = new HolidayCalendarConfig();
			holidayCalendar.setActionC(getText(getElementByTagName(element,"actionC")));
			// Integer.parseInt throws NumberFormatException on non-numeric text, and parse wraps
			// it in XMLParseException.
			holidayCalendar.setClndrC(Integer.parseInt(getText(getElementByTagName(element,"clndrC"))));
			holidayCalendar.setClndrCDscrpt(getText(getElementByTagName(element,"clndrCDscrpt")));
			holidayCalendar.setEntityI(Integer.parseInt(getText(getElementByTagName(element,"entityI"))));		
			// DOM getElementsByTagName matches descendants at any depth, not only direct children.
			// Each holiday goes through addHoliday so it is keyed by day, and when two holidays
			// fall on the same day only the later one is kept.
			List<OasysHolidayScheduleConfig> oasyHolidays = handleNodeList(element, element.getElementsByTagName("OasysHolidaySchedule"), new OasysHolidayScheduleConfigHandler());
			for(OasysHolidayScheduleConfig oasyHoliday : oasyHolidays){
				holidayCalendar.addHoliday(oasyHoliday);
			}
			
			List<OasysWeekendScheduleConfig> oasyWeekends = handleNodeList(element, element.getElementsByTagName("OasysWeekendSchedule"), new OasysWeekendScheduleConfigHandler());
			holidayCalendar.setWeekends(oasyWeekends);
			
			// The tag read here is srcSys, and it is stored through setScrSys.
			holidayCalendar.setScrSys(getText(getElementByTagName(element,"srcSys")));
			holidayCalendar.setValidD(Long.parseLong(getText(getElementByTagName(element,"validD"))));	
			return holidayCalendar;
		}
	}
	
	static class OasysHolidayScheduleConfigHandler implements ElementHandler<OasysHolidayScheduleConfig>{
		@Override
		public OasysHolidayScheduleConfig handle(Element element) throws XMLParseException {			
			OasysHolidayScheduleConfig oasysHoliday = new OasysHolidayScheduleConfig();    
			oasysHoliday.setHldyD(Long.parseLong(getText(getElementByTagName(element,"hldyD"))));
			// hldyNam is optional: when the element is absent the name becomes an empty string
			// instead of failing.
			oasysHoliday.setHldyNam(getElementByTagName(element,"hldyNam") == null? "" : getText(getElementByTagName(element,"hldyNam")));
			return oasysHoliday;
		}
	}		
	
	static class OasysWeekendScheduleConfigHandler implements ElementHandler<OasysWeekendScheduleConfig>{
		@Override
		public OasysWeekendScheduleConfig handle(Element element) throws XMLParseException {			
			OasysWeekendScheduleConfig oasysWeekend = new OasysWeekendScheduleConfig();    
			oasysWeekend.setWkEndDay(getText(getElementByTagName(element,"wkEndDay")));
			return oasysWeekend;
		}
	}		
	
	/**
	 * XMLParseException passes through unchanged, and every other exception is wrapped in it, so
	 * callers catch one type.
	 */
	public static HolidayCalendarConfig parse(InputStream is) throws XMLParseException {
		try {
			Document doc = getDocumentFromStream(is);
			return handleElement(doc.getDocumentElement(), new HolidayCalendarConfigHandler());
		} catch (XMLParseException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLParseException(e);
		} 
	}
}
