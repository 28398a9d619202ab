/*
 * Contract for an agent that is set up from a configuration string, loads data either by a run
 * type or for a list of conditions, and is then closed. Results come back as `DSPQueryResult`. The
 * constants give environment names and the two run types that `loadData` takes.
 */
package com.renvetro.dsp.loader;

import com.renvetro.dsp.client.core.DSPQueryResult;

import java.util.List;

public interface DSPExternalLoaderAgent {
    
    public static final String PROD_ENV = "PROD";
    public static final String UA_ENV = "UA";
    public static final String INTG_ENV = "INTG";
    public static final String DEV_ENV = "DEV";
    public static final String PPAR_ENV = "PPAR";
    public static final String COB_ENV = "COB";
    
    public final static String DAILY_TYPE = "daily"; 
    public static final String INITIAL_TYPE = "initial";
    
    /**
     * @param type daily/initial
     */
    public DSPQueryResult loadData(String type) throws Exception;
    
    /**
     * Loads only the data matching the given conditions, instead of a whole run type.
     */
    public DSPQueryResult loadMissingData(List<Condition> conditions) throws Exception;
    
    public void initialize(String config) throws Exception;
    
    public void close() throws Exception;
    

}
