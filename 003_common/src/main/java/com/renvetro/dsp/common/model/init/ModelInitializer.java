package com.renvetro.dsp.common.model.init;

/**
 * This class is used to initialize the Gemfire cache data model for both client
 * and server. client and server calls the front-end and back-end implementation
 * to create client and server initializer.
 * 
 */

public interface ModelInitializer {
	public void initialize();
}
