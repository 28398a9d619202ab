package com.renvetro.dsp.common.model.init;

/**
 * factory class to get the instances of Model Initializer
 * 
 */

public class ModelInitializerFactory {

	/**
	 * Without an argument the client-side initializer is returned.
	 */
	public static ModelInitializer getModelInitializer() {
		return ClientModelInitializer.getInstance();
	}

	public static ModelInitializer getModelInitializer(boolean serverSide) {
		if (serverSide) {
			return ServerModelInitializer.getInstance();
		}
		return ClientModelInitializer.getInstance();
	}

}
