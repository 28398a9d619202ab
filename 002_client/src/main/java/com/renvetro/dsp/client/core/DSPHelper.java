/*
 * Eager singleton that exposes runtime info, a thread dump and client keys by delegating each call
 * to DSPRuntime's static methods.
 */
package com.renvetro.dsp.client.core;

import java.util.List;

public class DSPHelper {

	private static DSPHelper inst = new DSPHelper();

	private DSPHelper() {
	};

	public static DSPHelper getInstance() {
		return inst;
	}

	/**
	 * Get client JVM hardware, software running basic info.
	 * 
	 * @return
	 */
	public String getDSPRuntimeInfo() {
		return DSPRuntime.getDSPRuntimeInfo();
	}
	
	public String getThreadDump() {
		return DSPRuntime.getThreadDump();
	}
	
	public List<String> getClientKeyInfo() {
		return DSPRuntime.getClientKeys();
	}

}
