/*
 * Eagerly created singleton whose getClasses supplies the client-side list of fully qualified
 * class names; the inherited initialize loads each one by name only once, so each class's static
 * initializer runs before the model classes are used.
 */
package com.renvetro.dsp.common.model.init;

import java.util.ArrayList;
import java.util.List;

public class ClientModelInitializer extends AbstractModelInitializer {

	private static ClientModelInitializer inst = new ClientModelInitializer();

	/**
	 * The private constructor keeps inst the only instance, so the initialized flag in the base
	 * class is shared by every caller.
	 */
	private ClientModelInitializer() {
	}

	public static ClientModelInitializer getInstance() {
		return inst;
	}

	/**
	 * Register Customized DataSerializabled Classes in this module
	 */
	@Override
	protected String[] getClasses() {
		// Nested classes use the binary name with $, which Class.forName requires; a misspelt name
		// makes initialize throw a RuntimeException.
		List<String> classes = new ArrayList<String>();
		classes.add("com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl");
		classes.add("com.renvetro.dsp.common.batch.BatchJobRecord");
		classes.add("com.renvetro.dsp.common.model.def.ModelDefinitions");
		classes.add("com.renvetro.dsp.common.model.def.ModelDefinitions$ModelDefinition");
		classes.add("com.renvetro.dsp.common.model.def.ModelDefinitions$MetaDataFieldInfo");
		classes.add("com.renvetro.dsp.common.query.DSPResultSetImpl");
		classes.add("com.renvetro.dsp.common.request.DSPSerializedRequest");
		classes.add("com.renvetro.dsp.common.request.CMRequest");
		classes.add("com.renvetro.dsp.common.model.internal.DSPSerializedMap");
		classes.add("com.renvetro.dsp.common.response.DSPCacheStatusResult");
		classes.add("com.renvetro.dsp.common.function.FunctionExceptionResponse");
		return classes.toArray(new String[0]);
	}
}
