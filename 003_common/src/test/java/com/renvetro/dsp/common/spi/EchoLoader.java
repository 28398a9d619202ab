/*
 * A minimal DSPLoader that logs the query statement and returns a one-row result set holding that
 * statement unchanged. Its initialize and close do nothing, so a test can check that a request
 * reaches the plug-in as sent.
 */
package com.renvetro.dsp.common.spi;

import com.renvetro.dsp.common.query.DSPResultSet;
import com.renvetro.dsp.common.query.DSPResultSetImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/** Sample DSPLoader plug-in: answers each request with the statement it received. */
public class EchoLoader implements DSPLoader {

	public DSPResultSet<Serializable> loadData(DSPExternalRequest request) {
		Logger.getLogger(EchoLoader.class).info("loadData: " + request.getQueryStatement());
		ArrayList<Serializable> rows = new ArrayList<Serializable>();
		rows.add(request.getQueryStatement());
		return new DSPResultSetImpl<Serializable>(rows);
	}

	public void initialize(Properties prop) {
	}

	public void close() {
	}
}
