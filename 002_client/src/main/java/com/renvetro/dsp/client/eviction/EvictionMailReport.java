/*
 * Builds one mail body by appending each item's report string and sends it as a mail of type
 * "Eviction" when export is called. Nothing is sent in the DEV environment. Any failure while
 * sending, errors included, is logged together with the full content instead of thrown, so callers
 * never see send failures.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.eviction.EvictionReportModel;
import com.renvetro.dsp.common.eviction.ReportData;
import com.renvetro.dsp.common.mail.MailProvider;
import com.renvetro.dsp.common.mail.MailServiceFactory;

import java.util.List;

import org.apache.log4j.Logger;

public class EvictionMailReport<T extends ReportData> implements EvictionReportModel<T> {
	private static Logger logger = Logger
			.getLogger(EvictionMailReport.class);

	private StringBuffer reportWriter = new StringBuffer();

	private String subject;

	private MailProvider.IMPORTANCE importance;

	public EvictionMailReport() {
		// The subject is built from the server name, and a null importance leaves the mail's own
		// default importance in place.
		this(" Cache Eviction Report of " + ServerConfigUtil.getInstance().getServerName(), null);
	}

	public EvictionMailReport(String subject,
			MailProvider.IMPORTANCE importance) {
		this.subject = subject;
		this.importance = importance;

	}

	@Override
	public void export() {
		try {
			if (ServerConfigUtil.getInstance().getEnv().isTheSame("DEV"))
				return;

			MailProvider inst = MailServiceFactory.create();

			MailProvider.Mail mail = new MailProvider.Mail();

			mail.setType("Eviction");

			if (importance != null)
				mail.setImportance(importance);

			mail.setSubject(subject);
			
			mail.setContent(reportWriter.toString());

			inst.sendMail(mail);
		} catch (Throwable e) {
			logger.warn("Failed to send mail:", e);
			logger.warn("The mail content is:\n" + reportWriter.toString());
		} 
	}

	@Override
	public String getReportName() {
		// Mail reports produce no file, so there is no path to give.
		return "N/A";
	}
	
	public String getReportString()
	{
		return reportWriter.toString();
	}

	@Override
	public synchronized void addItem(T dsp) {
		reportWriter.append(dsp.toReportString());
	}

	@Override
	public void addItems(List<T> dspItems) {
		for (T item : dspItems) {
			addItem(item);
		}
	}
}
