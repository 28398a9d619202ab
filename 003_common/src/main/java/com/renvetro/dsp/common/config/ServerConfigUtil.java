/*
 * Loads a server configuration from an XML resource and answers region, instance, environment and
 * flag queries against it. ServerConfigProvider parses the file into a static ServerConfig.
 * ServerConfigUtil captures that config when it is built and is kept as a lazily created
 * singleton. ConvertUtil maps packed identifiers to region paths through the util it captured. The
 * static helpers read system properties or environment variables directly, without the config.
 * Order matters: getInstance(String) replaces both the util singleton and the provider's static
 * config, but util objects built earlier keep their own captured config.
 */
package com.renvetro.dsp.common.config;

import com.renvetro.dsp.common.util.CommonUtilities;
import com.renvetro.dsp.common.util.DSPIUtil;
import com.renvetro.dsp.common.util.xml.XMLParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <pre>
 * desc : A class used to load server configuration
 * 
 * </pre>
 */
public class ServerConfigUtil {

    /*
     * Index of the current instance, taken from the InstanceNum system property; defaults to instance 0.
     */
    private static final int INSTANCE_NO = Integer.getInteger("InstanceNum", 0);
    private static Logger logger = Logger.getLogger(ServerConfigUtil.class);

    /**
     * Each threshold is read once at class load from a system property, with defaults of 0.95 for
     * query and 0.9 for publish; the fields are public and not final, so they can be reassigned at
     * runtime.
     */
    public static double MAX_DISK_USG_4_QUERY = CommonUtilities.SystemUtil.getDoubleSystemProperty("diskspace_threshold_query", 0.95);
    public static double MAX_DISK_USG_4_PUBLISH = CommonUtilities.SystemUtil.getDoubleSystemProperty("diskspace_threshold_publish", 0.9);
    public static double MAX_MEM_USG_4_QUERY = CommonUtilities.SystemUtil.getDoubleSystemProperty("memory_threshold_query", 0.95);
    public static double MAX_MEM_USG_4_PUBLISH = CommonUtilities.SystemUtil.getDoubleSystemProperty("memory_threshold_publish", 0.9);

    /**
     * The JMX RMI URL template takes host, port and path in that order.
     */
    private static String pattern = "service:jmx:rmi:///jndi/rmi://%s:%s/%s";

    private static String format(Object... args) {
        return String.format(pattern, args);
    }

    /**
     * Singleton that getInstance() creates lazily; each call to getInstance(String) replaces it.
     */
    private static ServerConfigUtil inst = null;

    private ServerConfig server;

    private ServerConfigUtil(ServerConfigProvider provider) {
        this.server = provider.getServerConfig();
    }

    /**
     * Leaves server null, so any method that delegates to server throws NullPointerException on an
     * object built this way.
     */
    protected ServerConfigUtil() {

    }

    /**
     * Matches the exact path, with case; a null path throws NullPointerException.
     */
    public boolean isBatchJobRegion(String regionPath) {
        if (regionPath.equals("/BATCHJOB")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the path as given, without stripping "_ROLLBACK"; an unknown region throws
     * NullPointerException.
     */
    public String getTableName(String regionPath) {
        return server.getRegion(regionPath).getTableName();
    }

    /**
     * Synchronized so that concurrent first calls build only one util. A missing or unparsable
     * file surfaces as the RuntimeException thrown by ServerConfigProvider.getInstance().
     */
    public static synchronized ServerConfigUtil getInstance() {
        if (inst == null) {
            inst = new ServerConfigUtil(ServerConfigProvider.getInstance());
        }

        return inst;
    }

    /**
     * Always parses the given file afresh and makes the result the singleton, so later
     * getInstance() calls return it.
     */
    public static synchronized ServerConfigUtil getInstance(String appConfig) {
        inst = new ServerConfigUtil(ServerConfigProvider.getInstance(appConfig));

        return inst;
    }

    /**
     * Returns true only for the TIMESERIES data category; an unknown path returns false.
     */
    public boolean isIndentifierIndexAvailable(String regionPath) {
        RegionConfig regionConfig = server.getRegion(regionPath);
        if (regionConfig == null) {
            return false;
        }
        if (regionConfig.getDataCategory() == RegionConfig.DataCategory.TIMESERIES) {
            return true;
        }
        return false;
    }

    public boolean isPartition(String regionPath) {
        RegionConfig regionConfig = server.getRegion(regionPath);
        if (regionConfig == null) {
            return false;
        }
        // Only PARTITION and PERSISTENT_PARTITION count as partitioned.
        if (regionConfig.getDataPolicy() != RegionConfig.DataPolicy.PERSISTENT_PARTITION && regionConfig.getDataPolicy() != RegionConfig.DataPolicy.PARTITION) {
            return false;
        } else
            return true;
    }

    public static String getAppInstallDir() {
        return System.getenv("APP_INSTALL_DIR");
    }

    public static boolean isDBReadOnly() {
        return Boolean.getBoolean("dsp.db.readonly");
    }

    /**
     * <pre>
     * desc : get location. The location is the 3rd segment of the "workspace" system property, e.g. workspace=DEV_GI_LOND.
     * If it cannot be derived from the workspace, the location name from the server configuration is used.
     * </pre>
     * 
     * @return location value
     */
    public static String getLocation() {
        // For example, workspace=DEV_GI_LOND splits into [DEV, GI, LOND] and gives LOND, and
        // A_B_C_D gives C. "DEV_GI" has only two segments, so it falls through to the
        // configuration.
        String locationName = null;
        String workSpace = System.getProperty("workspace");
        if (workSpace != null && !workSpace.isEmpty()) {
            String[] strArray = workSpace.split("_");
            if (strArray != null && strArray.length >= 3) {
                locationName = strArray[2];
            } else {
                locationName = null;
            }
        }

        // fall back to the configured location; a missing configuration only yields null
        if (locationName == null) {
            try {
                // Loads the provider singleton if it has not been loaded yet; any exception,
                // including its RuntimeException, is caught.
                locationName = ServerConfigProvider.getInstance().getServerConfig().getLocationName();
            } catch (Exception e) {
                e.printStackTrace();
                logger.info("There is no location.", e);
            }
        }
        return locationName;
    }

    public static boolean optimizeData() {
        return Boolean.getBoolean("dsp.data.optimize");
    }

    public static boolean startAsMaintaining() {
        return Boolean.getBoolean("dsp.cache.maintaining");
    }

    public static boolean isRecordClientDeletion() {
        // Defaults to true when the property is absent, unlike the Boolean.getBoolean flags above,
        // which default to false.
        return Boolean.parseBoolean(System.getProperty("dsp.dblog.deletebykey", "true"));
    }

    public byte getLocationI() {
        return server.getLocationI();
    }

    public ServerConfig.Env getEnv() {
        return server.getEnv();
    }

    public int getJmxPort() {
        return server.getJmxPort();
    }

    public String getCurrentProxyCmdRegion() {
        ServerConfig.InstanceConfig cfg = getCurrentInstance();
        // Returns null when no instance has the current instance number.
        return cfg != null ? cfg.getProxyCmdRegion() : null;
    }

    public String[] getInitializers() {
        return server.getInitializers();
    }

    public boolean isValidDEviction(String regionPath) {
        // Strips rollback suffixes first; an unknown region throws NullPointerException.
        RegionConfig config = server.getRegion(getOriginalRegion(regionPath));
        return config.getEvictField() == RegionConfig.EvictField.VALIDD;
    }

    public boolean isDBEnable(String regionPath) {
        RegionConfig config = server.getRegion(getOriginalRegion(regionPath));
        return config.isEnableDB();
    }

    public Map<String, String> getDBServiceConfig() {
        return server.getDbServiceConfig();
    }

    public byte getServerI() {
        return server.getServerI();
    }

    public int getCurrentInstanceIndex() {
        return INSTANCE_NO;
    }

    public String getJmxServerPath() {
        ServerConfig.InstanceConfig inst = getCurrentInstance();
        if (inst != null) {
            return inst.getName();
        } else {
            return null;
        }
    }

    /**
     * Returns the first instance whose byte instanceNum equals INSTANCE_NO; a value outside the
     * byte range never matches. A null instances array throws NullPointerException.
     */
    public ServerConfig.InstanceConfig getCurrentInstance() {
        ServerConfig.InstanceConfig[] list = server.getInstances();
        for (ServerConfig.InstanceConfig ic : list) {
            if (ic.getInstanceNum() == INSTANCE_NO) {
                return ic;
            }
        }
        return null;
    }

    public String getJMXServerUrl(String serverName) {
        return format(getCurrentInstance().getHost(), getJmxPort(), serverName + INSTANCE_NO);
    }

    public int getInstanceCount() {
        return server.getInstances().length;
    }

    public RegionConfig[] getRegions() {
        return server.getRegions();
    }

    public List<RegionConfig> getBusinessRegions() {
        // Builds a new list on each call, in the order getRegions returns.
        List<RegionConfig> res = new ArrayList<RegionConfig>();
        for (RegionConfig rg : server.getRegions()) {
            if (rg.isBizRegion()) {
                res.add(rg);
            }
        }
        return res;

    }

    public List<String> getBusinessRegionPath() {
        List<String> res = new ArrayList<String>();
        for (RegionConfig rg : server.getRegions()) {
            if (rg.isBizRegion()) {
                res.add(rg.getFullPath());
            }
        }
        return res;

    }

    public ServerConfig.InstanceConfig[] getServerIntances() {
        return server.getInstances();
    }

    public String getServerName() {
        return server.getName();
    }

    public RegionConfig getRegion(String regionPath) {
        // Strips "_ROLLBACK" suffixes, so "/X_ROLLBACK" resolves to the config of "/X".
        return server.getRegion(getOriginalRegion(regionPath));
    }

    /**
     * 
     * @return region paths of the given model, separated by commas
     */
    public String getRegionByModelID(short modelId) {
        // For example, regions /A and /B with the model ID produce "/A,/B,", and the trailing
        // comma is cut at the last comma; with no match the result is "". The order follows the
        // map iteration.
        StringBuffer sb = new StringBuffer();
        for (RegionConfig regionConfig : server.getRegions()) {
            if (regionConfig.getModelID() == modelId) {
                sb.append(regionConfig.getFullPath()).append(",");
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().lastIndexOf(","));
    }

    private RegionConfig getDSP4Region(byte regionI) {
        return server.getRegion(regionI);
    }

    private RegionConfig getDSP3Region(byte regionI) {
        return server.getDSP3Region(regionI);
    }

    public byte getRegionI(String region) {
        // An unknown region throws NullPointerException.
        return getRegion(region).getRegionI();
    }

    public boolean isValidRegion(String regionPath) {
        if (getRegion(regionPath) == null)
            return false;
        return true;
    }

    public void addRegion(RegionConfig region) {
        server.addRegion(region);
    }

    /**
     * if this is a rollback region, remove the suffix _ROLLBACK to return the ordinary region
     * 
     * @param regionPath
     *            region path as input
     * @return original region
     */
    public static String getOriginalRegion(String regionPath) {
        String ret = regionPath;
        // Repeats, so "/A_ROLLBACK_ROLLBACK" becomes "/A"; a null path throws
        // NullPointerException.
        while (ret.endsWith("_ROLLBACK")) {
            ret = ret.substring(0, ret.length() - "_ROLLBACK".length());
        }
        return ret;
    }

    /**
     * Checks only business regions, matching either the virtual region or the full path; rollback
     * suffixes are not stripped.
     */
    public boolean isValidQueryRegion(String regionPath) {
        if (regionPath == null) {
            logger.error("Invalid region path " + regionPath);
            return false;
        }
        for (RegionConfig regionConfig : getBusinessRegions()) {
            if (regionConfig.getVirtualRegion().equals(regionPath) || regionConfig.getFullPath().equals(regionPath)) {
                return true;
            }
        }
        return false;
    }

    public static class ServerConfigProvider {

        /**
         * Both fields are static, and each constructor call overwrites server, so every provider
         * returns the most recently parsed config.
         */
        private static ServerConfig server;
        private static ServerConfigProvider instance;

        private ServerConfigProvider(String configFile) throws XMLParseException {
            server = init(configFile);
        }

        public static ServerConfig init(String configFile) throws XMLParseException {
            InputStream is = null;
            try {
                is = ServerConfigProvider.class.getClassLoader().getResourceAsStream(configFile);
                if (is == null) {
                    throw new XMLParseException("can't find " + configFile + " from classpath.");
                }
                return init(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        protected static ServerConfig init(InputStream is) throws XMLParseException {
            try {
                // Wraps any exception from the parser, runtime ones included, in
                // XMLParseException.
                return ServerConfigXmlParser.parse(is);
            } catch (Exception e) {
                throw new XMLParseException(e.getMessage(), e);
            }
        }

        public static synchronized ServerConfigProvider getInstance() {
            if (instance == null) {
                try {
                    // Without dsp.server.config and with ServerName=Cache, the file is
                    // "CacheAppConfig.xml"; if ServerName is unset, string concatenation gives
                    // "nullAppConfig.xml".
                    String file = System.getProperty("dsp.server.config", System.getProperty("ServerName") + "AppConfig.xml");
                    instance = new ServerConfigProvider(file);
                } catch (XMLParseException e) {
                    throw new RuntimeException("Error when create ServerConfigUtil", e);
                }
            }
            return instance;
        }

        public static synchronized ServerConfigProvider getInstance(String appConfig){
            try {
                // Builds a new provider that is not cached in instance, though its constructor
                // still replaces the shared static config.
                return new ServerConfigProvider(appConfig);
            } catch (XMLParseException e) {
                throw new RuntimeException("Error when create ServerConfigUtil", e);
            }
        }
        public ServerConfig getServerConfig() {
            return server;
        }
    }

    public String getKeyType(String regionPath) {
        // Rollback paths always report "LONG" without a lookup; any other path that is unknown or
        // null throws NullPointerException.
        if (regionPath != null && regionPath.endsWith("_ROLLBACK")) {
            return "LONG";
        } else {
            return server.getRegion(regionPath).getKeyType().toString();
        }

    }

    public boolean persistingRegionData() {
        return server.isPersistingPartitionedData();
    }
    

    public static class ConvertUtil {
        private static ConvertUtil util = new ConvertUtil();
        /**
         * Captured once when ConvertUtil is initialized, so a later getInstance(String) does not
         * affect ConvertUtil.
         */
        private ServerConfigUtil serverConfigUtil = ServerConfigUtil.getInstance();

        public static ConvertUtil getInstance() {
            return util;
        }
        
        public boolean isDSP3(String region) {
            // Strips rollback suffixes when it looks up the region; an unknown region throws
            // NullPointerException.
            if (serverConfigUtil.getRegion(region).isBizRegion() && serverConfigUtil.getRegion(region).getVersion() == RegionConfig.Version.DSP3) {
                return true;
            }
            return false;
        }
        
        public String getRegionPathByDSPI(long dspi) {
            // Returns null when the master index in the identifier is not this server's, or when
            // no non-DSP3 region has the extracted region byte.
            if (serverConfigUtil.getServerI() != DSPIUtil.getMasterI(dspi)) {
                return null;
            }
            byte regionI = DSPIUtil.getRegionI(dspi);
                     RegionConfig regionConfig = serverConfigUtil.getDSP4Region(regionI);
                     if (regionConfig != null) {
                         return regionConfig.getFullPath();
                     } else {
                         return null;
                     }
        }
        
        public String getRegionPathByRDSI(long dspi) {   
            // Identifiers of the new format are decoded with DSPIUtil and older ones with
            // DSPIUtil.RDSIUtil; both resolve through the DSP3 region index.
            if (DSPIUtil.isNewRDSI(dspi)) {
                if (serverConfigUtil.getServerI() != DSPIUtil.getMasterI(dspi)) {
                    return null;
                }
                byte regionI = DSPIUtil.getRegionI(dspi);
                         RegionConfig regionConfig = serverConfigUtil.getDSP3Region(regionI);
                         if (regionConfig != null) {
                             return regionConfig.getFullPath();
                         } else {
                             return null;
                         } 
            }
            if (serverConfigUtil.getServerI() != DSPIUtil.RDSIUtil.getMasterI(dspi)) {
                return null;
            }
            byte regionI = DSPIUtil.RDSIUtil.getRegionI(dspi);
                     RegionConfig regionConfig = serverConfigUtil.getDSP3Region(regionI);
                     if (regionConfig != null) {
                         return regionConfig.getFullPath();
                     } else {
                         return null;
                     }
        }
        
        
        
        public boolean isValidRegion(String regionPath) {
            // Does the same check as isValidQueryRegion, but against the util captured when
            // ConvertUtil was initialized.
            if (regionPath == null) {
                logger.error("Invalid region path " + regionPath);
                return false;
            }
            for (RegionConfig regionConfig : serverConfigUtil.getBusinessRegions()) {
                if (regionConfig.getVirtualRegion().equals(regionPath) || regionConfig.getFullPath().equals(regionPath)) {
                    return true;
                }
            }
            return false;
        }
    }
}
