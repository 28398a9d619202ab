package com.renvetro.dsp.common.spi;

import com.renvetro.dsp.common.config.ExternalLoaderConfig;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * ExternalLoaderWrapperImpl class to wrap all implementations of DSPLoader this
 * class provides access to the underlying API for the loaders
 *
 */
public class ExternalLoaderWrapperImpl implements ExternalLoaderWrapper{
    
    /**
     * Set only by the constructor, and every loader call delegates to it. If construction threw,
     * there is no wrapper to call.
     */
    private DSPLoader loader = null;
    private ExternalLoaderConfig config = null;
    /**
     * Epoch millis of the last loadData that returned normally. 0 means none yet, which
     * timeSinceLastQuery reports as -1.
     */
    private long lastQueryTime = 0;
    
    /** All Valid log4j Levels as defined by Log4J */
    private static Set<String> log4jLevels = new HashSet<String>();
    
    static {
    	// Level names accepted by setLogLevel, compared upper-cased. "NONE" is not a log4j level;
    	// it clears the logger's own level so the logger inherits from its parent.
    	log4jLevels.add("ALL");
    	log4jLevels.add("FATAL");
    	log4jLevels.add("ERROR");
    	log4jLevels.add("WARN");
    	log4jLevels.add("INFO");
    	log4jLevels.add("DEBUG");
    	log4jLevels.add("TRACE");
    	log4jLevels.add("OFF");
    	log4jLevels.add("NONE");
    }


    /**
     * Construct the external loader wrapper object.
     * @param config ExternalLoaderConfig object containing the
     * config information to load the loader.
     * @throws DSPLoaderException
     */
    public ExternalLoaderWrapperImpl(ExternalLoaderConfig config)
    throws DSPLoaderException{
        this.config = config;

        // First configure log4j to the log4j.properties located in the config
        // directory of the loader.
        Properties prop = new Properties();
        InputStream is = null;
        // The loader directory must contain config/log4j.properties. A missing or unreadable file
        // aborts construction.
        String log4jPath = config.getExternalPath() + "/config/log4j.properties";
        try{
            is = new FileInputStream(log4jPath);
            prop.load(is);
        }catch(IOException e){
            throw new DSPLoaderException("Can't read log4j.properties.[" + log4jPath + "]", e);
        }finally{
            // A failure while closing is swallowed so it cannot replace the exception thrown from
            // the read.
            if(is != null){
                try{
                    is.close();
                }catch(Exception e){}
            }
        }
        // Makes the loader path available to the log4j configuration under the key "name".
        prop.put("name", config.getExternalPath());
        try{
            // Applies to log4j's shared default repository, so each wrapper constructed
            // reconfigures logging for the whole JVM.
            PropertyConfigurator.configure(prop);
        } catch(Exception e) {
            throw new DSPLoaderException("Can't configure Log4j.", e);
        }

        // Now instantiate the loader's main class.
        try{
            // Logging is configured first so the loader class already logs with it during its own
            // initialization. The class needs a public no-arg constructor and must implement
            // DSPLoader. Any failure, including the cast, is wrapped.
            loader = (DSPLoader)Class.forName(config.getMainClass()).newInstance();
        }catch(Exception x){
            throw new DSPLoaderException("Can't load Main Class " + config.getMainClass(), x);
        }
    }

    /**
     * Get the data into the DSPResultSet object from the external source by invoking the method in the Loader
     *
     * @param request DSPExternalRequest object to be passed to the external Loader.
     *
     * @return DSPResultSet object with the data from the external source
     * @throws DSPLoaderException for Loader specific exceptions.
     */
    public DSPResultSet<Serializable> loadData(final DSPExternalRequest request)
    throws DSPLoaderException{
    	// The timestamp is taken only after loadData returns; if loadData throws, the previous
    	// time stays.
    	DSPResultSet<Serializable> result = loader.loadData(request);
    	lastQueryTime = System.currentTimeMillis();
        return result;
    }

    /**
     * Passes the properties to the wrapped loader.
     * @param prop Properties object to pass to the loader
     * @throws DSPLoaderException for Loader specific exceptions.
     */
	public void initialize(final Properties prop) throws DSPLoaderException{
		// The properties go only to the wrapped loader. getInitProperties returns the config's
		// properties, not these.
		loader.initialize(prop);
	}

    /**
     * Return information about the loader.
     * @return ExternalLoaderConfig Data that is used to
     * construct the loader object.
     */
    public ExternalLoaderConfig getConfig(){
        return this.config;
    }

    /**
     * Return the classpath for the loader.  This might be used to
     * identify the location of Jar files.
     * @return The class paths are stored in URI format.
     */
    public String[] getClassPath(){
        return this.config.getClassPath();
    }

    /**
     * Return the list of properties given when the loader object
     * was constructed.
     * @return Properties object
     */
    public Properties getInitProperties(){
        return this.config.getProperties();
    }

    /**
     * Return the Log4J Level for the Given Log Category Name,
     * if the Category Name is null, empty, "rootCategory" or "rootLogger"
     * the Root Logger level will be returned.
     * @param name the Category Name
     * @return String containing the log4j log level.
     */
	public String getLogLevel(String name) {
		 // Reports the effective level, which is inherited from the nearest ancestor when the
		 // category sets none.
		 if (name == null || name.length() == 0 || "rootCategory".equalsIgnoreCase(name)
				 || "rootLogger".equalsIgnoreCase(name)) {
	          return String.valueOf(Logger.getRootLogger().getEffectiveLevel());
		 }
		 else {
		      return String.valueOf(Logger.getLogger(name).getEffectiveLevel());
		 }
	}

    /**
     * Set the Log4J Level for the Given Log Category Name,
     * if the Category Name is null, empty, "rootCategory" or "rootLogger"
     * the Root Logger level will be updated.
     * @param name the Category Name
     * @param level the new level; "NONE" clears the level
     */
	public void setLogLevel(String name, String level) {
		Logger logger = null;
        if(name == null || name.length() == 0 || "rootCategory".equalsIgnoreCase(name)
        		|| "rootLogger".equalsIgnoreCase(name)) {
           logger = Logger.getRootLogger();
        }
        else {
            // getLogger creates the category if it does not exist yet.
            logger = Logger.getLogger(name);
        }
        // Names outside the accepted set leave the level unchanged. A null level throws
        // NullPointerException here.
        if(log4jLevels.contains(level.toUpperCase())) {
        	if("NONE".equals(level.toUpperCase()))
                logger.setLevel(null);
        	else
                logger.setLevel(Level.toLevel(level.toUpperCase()));
        }
	}

    /**
     *  Get the name of the loader's main class.
     * @return The fully qualified main class name.
     */
	public String getMainClass() {
		return this.config.getMainClass();
	}

    /**
     *  Get the path where the loader is located.
     * @return A URI path to the loader.
     */
	public String getPath() {
		return this.config.getExternalPath();
	}

    /**
     * Run a manually issued OQL statement through the loader.
     * @param oql The OQL statement to run.
     * @return DSPResultSet from query and load.
     * @throws DSPLoaderException for Loader specific exceptions.
     */
    public DSPResultSet<Serializable> query(final String oql)
    throws DSPLoaderException{
        // Wraps the OQL text in a new request with only the query statement set. This path does
        // not update lastQueryTime.
        DSPExternalRequest request = new DSPExternalRequest();
        request.setQueryStatement(oql);
		return loader.loadData(request);
    }

    /**
     * Return the Number of Milliseconds since the last query was run against the loader.
     *
     * @return number of milliseconds. If -1 has been returned then no query has been run yet.
     */
    public long timeSinceLastQuery(){
    	// 0 is the marker for no completed loadData yet.
    	if(this.lastQueryTime != 0){
    		return System.currentTimeMillis() - this.lastQueryTime;
    	}
    	return -1;
    }

	public void close() throws DSPLoaderException {
		// Closes only the wrapped loader; the log4j configuration stays in place.
		loader.close();
	}
}
