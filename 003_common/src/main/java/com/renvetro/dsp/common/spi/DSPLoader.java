package com.renvetro.dsp.common.spi;

import com.renvetro.dsp.common.query.DSPResultSet;

import java.io.Serializable;
import java.util.Properties;

/**
 * DSPLoader interface to be implemented by Loader plugins to DSP.
 *
 * @see DSPExternalRequest
 * @see DSPResultSet
 */
public interface DSPLoader {

	/**
	 * Get the data into the DSPResultSet object from the external source by invoking the method in the Loader
	 *
	 * @param request DSPExternalRequest object to be passed
	 *
	 * @return DSPResultSet object with the data from the external source
	 * @throws DSPLoaderException
	 */
    public DSPResultSet<Serializable> loadData(DSPExternalRequest request) throws DSPLoaderException;

    /**
     * Method to initialize/setup any properties used by the DSPLoader implementation. All
     * properties needed for the implementation should be set into the properties object and passed into
     * this method and can be used by the implementation to setup any resources required.
     * @param prop Properties necessary for the Loader implementation
     * @throws DSPLoaderException to be thrown on exceptions
     */
	public void initialize(Properties prop) throws DSPLoaderException;

    /**
     * Method to disconnect from the underlying resource after data load and cleanup any properties used.
     * @throws DSPLoaderException
     */
	public void close() throws DSPLoaderException;

}
