package com.renvetro.dsp.common.spi;

import java.io.Serializable;

/**
 * Request handed to a DSPLoader plugin; it carries the query statement the loader should run.
 */
public class DSPExternalRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queryStatement;

	public DSPExternalRequest() {
	}

	public String getQueryStatement() {
		return queryStatement;
	}

	public void setQueryStatement(String queryStatement) {
		this.queryStatement = queryStatement;
	}
}
