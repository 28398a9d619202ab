/*
 * Server-side counterpart of the client initializer: a single eagerly built instance returns the
 * class names that initialize loads once. Its list leaves out the ModelDefinitions classes and
 * adds DSPDistributionEvent, whose loading registers that class's Instantiator.
 */
package com.renvetro.dsp.common.model.init;

import com.renvetro.dsp.common.query.DSPResultSetImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to initialize the Gemfire cache data model for server
 * 
 */

public class ServerModelInitializer extends AbstractModelInitializer {

	private static ServerModelInitializer inst = new ServerModelInitializer();

	private ServerModelInitializer() {
	}

	public static ServerModelInitializer getInstance() {
		return inst;
	}

	/*
	 * Register Customized DataSerializabled Classes in this module
	 */

	protected String[] getClasses() {
		// A fresh list is built on each call; loading stops at the first name that fails, so
		// classes after it are not loaded.
		List<String> clientClasses = new ArrayList<String>();
		clientClasses.add("com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl");
		clientClasses.add("com.renvetro.dsp.common.batch.BatchJobRecord");
		clientClasses.add("com.renvetro.dsp.common.query.DSPResultSetImpl");
		clientClasses.add("com.renvetro.dsp.common.request.DSPSerializedRequest");
		clientClasses.add("com.renvetro.dsp.common.request.CMRequest");
		clientClasses.add("com.renvetro.dsp.common.model.internal.DSPDistributionEvent");
		clientClasses.add("com.renvetro.dsp.common.model.internal.DSPSerializedMap");
		clientClasses.add("com.renvetro.dsp.common.response.DSPCacheStatusResult");
		clientClasses.add("com.renvetro.dsp.common.function.FunctionExceptionResponse");
		
		return clientClasses.toArray(new String[0]);
	}

	/**
	 * Prints the binary name of DSPResultSetImpl, the form the list above must use.
	 */
	public static void main(String[] args) {
		System.out.println(DSPResultSetImpl.class.getName());
	}
}
