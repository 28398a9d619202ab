package com.renvetro.dsp.common.model.init;

import org.apache.log4j.Logger;

/**
 * This class is used to initialize the Gemfire cache data model for both
 * client and server. client and server calls the front-end and back-end
 * implementation to create client and server initializer.
 * 
 */

public abstract class AbstractModelInitializer implements ModelInitializer {

	private static Logger logger = Logger.getLogger(AbstractModelInitializer.class);
	private boolean initalized = false;

	/**
	 * Synchronized so concurrent callers register classes only once.
	 */
	public synchronized void initialize() {
		if (!initalized) {
			registerModels();
			// The flag is set only after every class loads. A failure leaves it false, so the next
			// call retries the whole list.
			initalized = true;
		}
	}

	private void registerModels() {
		String[] names = getClasses();
		try {
			for (String name : names) {
				if (logger.isDebugEnabled()) {
					logger.debug("Register class:" + name);
				}
				// Loading the class runs its static initializer, which is where DataSerializable
				// types register their Instantiator.
				Class.forName(name);
			}
		} catch (Exception e) {
			logger.fatal("fail to register classid" + e);
			throw new RuntimeException(e);
		}
	}

	abstract protected String[] getClasses();
}
