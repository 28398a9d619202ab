package com.renvetro.dsp.common.spi;

import com.renvetro.dsp.common.config.ExternalLoaderConfig;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.io.Serializable;
import java.util.Properties;

/**
 * ExternalLoaderWrapper interface to wrap all implementations of DSPLoader.
 *
 * @see ExternalLoaderConfig
 * @see DSPResultSet
 */
public interface ExternalLoaderWrapper extends DSPLoader{


    /**
     * Return information about the loader.
     * @return {@link ExternalLoaderConfig} Data that is used to
     * construct the loader object.
     */
	public  ExternalLoaderConfig getConfig();

    /**
     * Return the classpath for the loader.  This might be used to
     * identify the location of Jar files.
     * @return The class paths are stored in URI format.
     */
	public String[] getClassPath();

    /**
     * Return the list of properties given when the loader object
     * was constructed.
     * @return Properties object
     */
	public  Properties getInitProperties();


    /**
     * Return the Log4J Level for the Given Log Category Name,
     * if the Category Name is null, empty, "rootCategory" or "rootLogger"
     * the Root Logger level will be returned.
     * @param name the Category Name
     * @return String containing the log4j log level.
     */
     public String getLogLevel(String name);
    /**
     * Set the Log4J Level for the Given Log Category Name,
     * if the Category Name is null, empty, "rootCategory" or "rootLogger"
     * the Root Logger level will be updated.
     * @param name the Category Name
     * @param log4jLevel the new level
     */
    public void setLogLevel(String name,String log4jLevel);
    
   
    /**
     * Fully qualified name of the class that is instantiated as the wrapped loader. It is taken
     * from the loader's configuration.
     */
    public  String getMainClass();
    
    
    /**
     *  Get the path where the loader is located.
     * @return A URI path to the loader.
     */
    public  String getPath();
   
    /**
     * Get the data into the DSPResultSet object from the external source by invoking the method in the Loader
     *
     * @param request DSPExternalRequest object to be passed to the external Loader.
     *
     * @return DSPResultSet object with the data from the external source
     * @throws DSPLoaderException if any loader based exceptions.
     */
    public DSPResultSet<Serializable> loadData(DSPExternalRequest request)
    throws DSPLoaderException;


    /**
     * Run a manually issued OQL statement through the loader.
     * @param oql The OQL statement to run.
     *
     * @return DSPResultSet from query and load.
     * @throws DSPLoaderException for Loader specific exceptions.
     */
    public DSPResultSet<Serializable> query(String oql)
    throws DSPLoaderException;

    /**
     * Return the Number of Milliseconds since the last query was run against the loader.
     *
     * @return number of milliseconds. If -1 has been returned then no query has been run yet.
     */
    public long timeSinceLastQuery();
    

}
