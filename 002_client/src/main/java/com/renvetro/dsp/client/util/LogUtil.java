/*
 * Reads and sets logging levels at runtime for two systems: the GemFire cache's log writer and
 * log4j loggers. Level names are checked against fixed tables built once in the static block, and
 * a setter given a name outside its table does nothing. GemFire levels are stored as numbers, so
 * two tables convert between names and numbers in both directions. For log4j, an empty name or a
 * root alias selects the root logger.
 */
package com.renvetro.dsp.client.util;

import com.gemstone.gemfire.internal.logging.InternalLogWriter;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtil {
	
	/**
	 * Both GemFire tables hold the same eight pairs. A name or number added to one must also go
	 * into the other, or the getter returns null for that level.
	 */
	private static Map<String, Integer> gfLogLvS = new HashMap<String,Integer>();
    private static Map<Integer, String> gfLogLvI = new HashMap<Integer, String>();
    /**
     * Names the log4j setter accepts. "NONE" is not a log4j level; it is handled separately in the
     * setter.
     */
    private static Set<String> log4jLevels = new HashSet<String>();
    
    static{
    	gfLogLvS.put("FINEST", 300);
    	gfLogLvS.put("FINER", 400);
    	gfLogLvS.put("FINE", 500);
    	gfLogLvS.put("CONFIG", 700);
    	gfLogLvS.put("INFO", 800);
    	gfLogLvS.put("WARNING", 900);
    	gfLogLvS.put("ERROR", 950);
    	gfLogLvS.put("SEVERE", 1000);
    	
    	gfLogLvI.put(300,"FINEST");
    	gfLogLvI.put(400,"FINER");
    	gfLogLvI.put(500,"FINE");
    	gfLogLvI.put(700,"CONFIG");
    	gfLogLvI.put(800,"INFO");
    	gfLogLvI.put(900,"WARNING");
    	gfLogLvI.put(950,"ERROR");
    	gfLogLvI.put(1000,"SEVERE");
    	
    	log4jLevels.add("ALL");
    	log4jLevels.add("FATAL");
    	log4jLevels.add("ERROR");
    	log4jLevels.add("WARN");
    	log4jLevels.add("INFO");
    	log4jLevels.add("DEBUG");
    	log4jLevels.add("OFF");
    	log4jLevels.add("NONE");
    }
    
    /**
     * Returns null if the cache logger's level is not one of the mapped values. The cast requires
     * the cache logger to be an InternalLogWriter.
     */
    public static String getGemfireLogLevel(){
        InternalLogWriter pureLogger = (InternalLogWriter)GemfireResourceRepo.getCache().getLogger();
        return gfLogLvI.get(pureLogger.getLogWriterLevel());
    }

    /**
     * The name is matched ignoring case, so "info" sets 800. An unknown name leaves the level
     * unchanged, and a null name throws NullPointerException.
     */
    public static void setGemfireLogLevel(String level){
        InternalLogWriter logger = (InternalLogWriter)GemfireResourceRepo.getCache().getLogger();
        if(gfLogLvS.containsKey(level.toUpperCase()))
        	logger.setLogWriterLevel(gfLogLvS.get(level.toUpperCase()));
    }
    
    /**
     * Gives the effective level, which is inherited from the nearest ancestor when the logger has
     * none of its own. String.valueOf turns it into its name.
     */
    public static String getLog4jLogLevel(String name){
        if (name == null || name.length() == 0 || "rootCategory".equalsIgnoreCase(name) || "rootLogger".equalsIgnoreCase(name))
        {
            return String.valueOf(Logger.getRootLogger().getEffectiveLevel());
        } 
        else
        {
            return String.valueOf(Logger.getLogger(name).getEffectiveLevel());
        }
    }
    
    public static void setLog4jLogLevel(String name,String level) throws Exception {
    	
    	Logger logger = null;
        if (name == null || name.length() == 0 || "rootCategory".equalsIgnoreCase(name) || "rootLogger".equalsIgnoreCase(name))
        {
            logger = Logger.getRootLogger();
        }
        else
        {
            logger = Logger.getLogger(name);
        }
        
        // Checking against the table keeps Level.toLevel from falling back to its default for an
        // unknown name; unknown names are ignored.
        if(log4jLevels.contains(level.toUpperCase())){
        	if ("NONE".equals(level.toUpperCase())) {
                logger.setLevel(null);// use parent's
            } else {
                logger.setLevel(Level.toLevel(level.toUpperCase()));
            }
        }
    }
    
}
