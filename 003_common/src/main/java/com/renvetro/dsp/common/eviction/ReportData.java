/*
 * Anything that renders itself as plain report text via toReportString.
 */
package com.renvetro.dsp.common.eviction;

public interface ReportData {
    public String toReportString();
}
