/*
 * Gathers report items in memory and writes them as gzip-compressed text, one item per line, to a
 * timestamped file under the install directory's dsp_support/eviction folder. The constructor
 * builds the full path and creates the folder when needed, so getReportName returns a file path
 * rather than a label. export writes only what the list holds when it is called, so items must be
 * added first.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.eviction.EvictionReportModel;
import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class EvictionFileReport implements EvictionReportModel<Object> {
	private List<Object> dspIList = new ArrayList<Object>();

	private String reportName;

	@Override
	public void addItem(Object dspI) throws Exception {
		dspIList.add(dspI);
	}

	@Override
	public void addItems(List<Object> dspIList) throws Exception {
		this.dspIList.addAll(dspIList);
	}

	@Override
	public String getReportName() {
		return reportName;
	}

	public EvictionFileReport(String reportName) {
		// The fields run from year down to second, so report files sort by creation time and two
		// reports made in different seconds get different names.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String rootStr = ServerConfigUtil.getAppInstallDir();
        if ( rootStr == null )
        {
            // With no install directory configured, reports go under the current working
            // directory.
            rootStr = ".";
        }

        String bpath = rootStr
                + "/dsp_support/eviction/";
        File p = new File(bpath);
        if ( ! p.exists() )
        {
            p.mkdirs();
        }
		// For example, reportName "regionA" becomes
		// "<root>/dsp_support/eviction/<timestamp>_regionA.zip".
		this.reportName =  bpath + sdf.format(new Date()) + "_" + reportName + ".zip";
	}

	@Override
	public void export() throws Exception {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					new GZIPOutputStream(
							new FileOutputStream(new File(reportName)))));
			for (Object localItem : dspIList) {
				// Each item is written through its string form, so a null item is written as the
				// text "null".
				writer.write(localItem + "\n");
			}
			// Closing the writer finishes the gzip stream; a failure here is thrown.
			writer.close();
		} catch (Exception e) {
			throw e;
		} finally {
			// After a write exception, a failure while closing is not reported, so the write
			// exception is the one rethrown.
			CommonUtilities.IOUtil.closeQuietly(writer);
		}
	}
}
