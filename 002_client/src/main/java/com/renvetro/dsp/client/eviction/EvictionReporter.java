/*
 * Turns eviction outcomes into mails through EvictionMailReport. A result item gets the default
 * subject. A Throwable gets a HIGH-importance failure mail whose body is its stack trace. Each
 * call builds a fresh one-item report and exports it at once, so nothing carries over between
 * calls except serverName. serverName should be set before reporting failures, or the subject
 * reads "null". Both methods only log their own failures, so callers can report without handling
 * exceptions.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.ReportData;
import com.renvetro.dsp.common.mail.MailProvider;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public class EvictionReporter
{
    private static Logger logger = Logger.getLogger(EvictionReporter.class);

    private String serverName;

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    /**
     * Report the eviction result.
     */
    public void reportEvictionResult(EvictionReportData reportitem)
    {
        try
        {
            // A null item sends no mail and only logs a warning.
            if ( reportitem != null )
            {
                EvictionMailReport<EvictionReportData> report = new EvictionMailReport<EvictionReportData>();
                report.addItem(reportitem);
                report.export();
            }
            else
            {
                logger.warn("No eviction report item returned from server.");
            }
        }
        catch(Exception e)
        {
            logger.warn("Exception when export eviction result.", e);
        }
    }

    /**
     * Report the failure information.
     */
    public void reportEvictionResult(Throwable thr)
    {
        try
        {
            // importanceInfo is empty, so serverName "srv1" gives the subject "DSP srv1: Eviction
            // Failure Report".
            String importanceInfo = "";
            String desc = "Eviction Failure Report";
            String subject = String.format("DSP %s%s: %s", serverName, importanceInfo, desc);

            EvictionMailReport<ErrorReportData> report = 
                new EvictionMailReport<ErrorReportData>(subject, MailProvider.IMPORTANCE.HIGH);
            report.addItem(new ErrorReportData(thr));
            report.export();
        }
        catch(Throwable e)
        {
            logger.warn("failed to report eviction result.", e);
        }
    }
    
    /**
     * Adapts a Throwable to ReportData so it can go through the generic mail report.
     */
    private static class ErrorReportData implements ReportData
    {
        private Throwable thr;
        public ErrorReportData(Throwable thr)
        {
            this.thr = thr;
        }
        
        @Override
        public String toReportString()
        {
            StringWriter content = new StringWriter();
            // The header is written straight to the StringWriter before the PrintWriter wraps it,
            // so it appears above the trace.
            content.append("The eviction is failed:\n\n");
            PrintWriter printWriter = new PrintWriter(content);
            thr.printStackTrace(printWriter);
            // Flushing makes sure everything printed has reached content before it is turned into
            // a string.
            printWriter.flush();
            return content.toString();
        }
        
    }
}
