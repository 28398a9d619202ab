/*
 * Names the settings used after the "source." or "destination." prefix in transfer arguments, plus
 * a few fixed values. PublisherUtil parses batchSize and threadNum into ints and stores every
 * other name in the config's extra settings.
 */
package com.renvetro.dsp.common.transfer.endpoint;

/**
 * internal constants
 */
public class Argument {
    /**
     * FileDestinationTask treats only "true" in any case as enabling key-only output.
     */
    public static final String KEYSONLY = "keysOnly";
    public static final String INITLOAD = "initload";//startup
    public static final String ASOFD = "asOfD";//intial asofD

    public static final String SQL = "whereClause"; //DB - sql
    public static final String DBPROP = "dbPropertiesFile";//DB - sql
    public static final String SERVERCONFIG = "serverConfigXML";//DB - Gemfire

    public static final String INCLUDEFILE = "includeFile";//Gemfire - Gemfire
    public static final String EXCLUDEFILE = "excludeFile";//Gemfire - Gemfire
    public static final String FILEPATH = "filePath";//file - gemfire

    public static final String INCLUDEKEY = "includeKeys";//OQL - Gemfire
    public static final String EXCLUDEKEY = "excludeKeys";//OQL - Gemfire
    public static final String OQL = "oqlCondition";

    public static final String LOADPUBKEY = "loadPubKey"; // db source , load pubKey
    
    public static final String TODB = "toDB";
    public static final String RESETASOFD = "resetAsOfD";
    public static final String RESETDSPI = "resetDSPI";
    
    public static final String SOURCECLASS = "sourceClass"; // datatransfer source
    public static final String DESTCLASS = "destClass"; //datatransfer dest

    public static final String SNAPSHOT = "snapshot";
    public static final String REALTIME = "realtime";
    public static final String TIMESERIES = "timeseries";
    /**
     * AbstractTransferTask reads regionPath from the extra settings and falls back to DEFAULT when
     * it is missing.
     */
    public static final String REGIONPATH = "regionPath";
    public static final String DEFAULT = "/Default";
    
    /**
     * These two names are never stored in the extra settings; they go through Integer.parseInt
     * into the config's own fields.
     */
    public static final String BATCHSIZE = "batchSize";
    public static final String THREADNUM = "threadNum";

}
