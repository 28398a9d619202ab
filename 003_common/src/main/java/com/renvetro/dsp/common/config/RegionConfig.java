/*
 * Holds the settings of one cache region and derives the database names tied to it. Most setters
 * are package-private, so code in this package fills the values while the getters are public. The
 * table-name methods combine enableDB and dataType: with DB disabled they return null, and the
 * side tables exist only for data types other than STRONG. Nested classes carry distribution
 * targets, subscription keys and the eviction policy, and the enums list the allowed values for
 * each setting.
 */
package com.renvetro.dsp.common.config;

import java.util.Arrays;

public class RegionConfig
{
    /**
     * regionI and modelID both start at -1 until a setter assigns them.
     */
    private byte regionI = -1;
    private String fullPath;
    /**
     * Database use, the business-region flag and forced cache search start true; client deletion
     * and disabling the cache start false.
     */
    private boolean enableDB = true;
    private String tableName;
    private EvictionPolicy evictionPolicy;
    private DistributeConfig[] distirbutes;
    private EMSSubConfig[] emsSubConfig;
    private ServerConfig serverConfig;
    private short modelID = -1;
    private DataType dataType;
    private CachePolicy cachePolicy;
    private String virtualRegion;
    private DataCategory dataCategory;
    private DataPolicy dataPolicy;
    private String daoClazName;
    private boolean isBizRegion = true;
    private boolean allowClientDeletion = false;
    private EvictField evictField;
    /**
     * Named range, but read and written only through getVersion and setVersion.
     */
    private Version range;
    private KeyType keyType;
    private boolean forceCacheSearch = true;
    private boolean disableCache = false;

    public boolean isDisableCache() {
		return disableCache;
	}

	public void setDisableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public boolean isForceCacheSearch() {
		return forceCacheSearch;
	}

	public void setForceCacheSearch(boolean forceCacheSearch) {
		this.forceCacheSearch = forceCacheSearch;
	}

	public KeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

	/**
     * @return the range
     */
    public Version getVersion() {
        return range;
    }

    /**
     * @param range the range to set
     */
    public void setVersion(Version range) {
        this.range = range;
    }

    /**
     * @return the evictField
     */
    public EvictField getEvictField() {
        return evictField;
    }

    /**
     * @param evictField the evictField to set
     */
    public void setEvictField(EvictField evictField) {
        this.evictField = evictField;
    }

    public String getVirtualRegion() {
        return virtualRegion;
    }

    public void setVirtualRegion(String virtualRegion) {
        this.virtualRegion = virtualRegion;
    }

    public DataPolicy getDataPolicy() {
        return dataPolicy;
    }

    public void setDataPolicy(DataPolicy dataPolicy) {
        this.dataPolicy = dataPolicy;
    }

    public boolean isBizRegion() {
        return isBizRegion;
    }

    /**
     * Package-private, like most setters here, so only code in this package can change the flag.
     */
    void setBizRegion(boolean isBizRegion) {
        this.isBizRegion = isBizRegion;
    }

    public String getDaoClazName() {
        return daoClazName;
    }

    void setDaoClazName(String daoClazName) {
        this.daoClazName = daoClazName;
    }

    public DataType getDataType() {
        return dataType;
    }

    void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public short getModelID() {
        return modelID;
    }

    void setModelID(short modelID) {
        this.modelID = modelID;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public byte getRegionI() {
        return regionI;
    }

    void setRegionI(byte regionI) {
        this.regionI = regionI;
    }


    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
    
     
    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public DataCategory getDataCategory() {
        return dataCategory;
    }

    void setDataCategory(DataCategory dataCategory) {
        this.dataCategory = dataCategory;
    }

    public boolean isEnableDB() {
        return enableDB;
    }

    public void setEnableDB(boolean enableDB) {
        this.enableDB = enableDB;
    }

    /**
     * Returns null whenever DB is disabled, even if a name was stored.
     */
    public String getTableName()
    {
        if(enableDB)
            return tableName;
        else
            return null;
    }

    void setTableName(String tableName) {
        // The name is stored upper-cased, so "orders" becomes "ORDERS"; a null argument throws
        // NullPointerException.
        this.tableName = tableName.toUpperCase();
    }

    public boolean isAllowClientDeletion() {
        return allowClientDeletion;
    }

    void setAllowClientDeletion(boolean allowClientDelete) {
        this.allowClientDeletion = allowClientDelete;
    }

    public String getPayloadTableName()
    {
        // A null dataType counts as not STRONG because STRONG.equals(null) is false. For example,
        // table ORDERS with GENERIC_META gives ORDERS_PD, while STRONG or DB off gives null.
        if(enableDB && !DataType.STRONG.equals(dataType))
            return tableName+"_PD";
        else
            return null;
    }

    public String getVarMetaDataTableName()
    {
        // Same rule as the payload table, with the suffix _VAR, for example ORDERS_VAR.
        if(enableDB && !DataType.STRONG.equals(dataType))
            return tableName+"_VAR";
        else
            return null;
    }
    public String getPRTableName()
    {
        // Same rule as the payload table, with the suffix _PR.
        if(enableDB && !DataType.STRONG.equals(dataType))
            return tableName+"_PR";
        else
            return null;
    }
    
    public String getIDTableName()
    {
        // Same rule as the payload table, with the suffix _ID.
        if(enableDB && !DataType.STRONG.equals(dataType))
            return tableName+"_ID";
        else
            return null;
    }

    public boolean isEvictionEnabled()
    {
        // Needs evictionPolicy to be set or it throws NullPointerException. A null rule counts as
        // enabled, since only NONE turns eviction off.
        return !EvictionRule.NONE.equals(evictionPolicy.getEvictionRule());
    }

    public String getRollbackRegionPath()
    {
        // The rollback path is the region path plus _ROLLBACK, so /orders gives /orders_ROLLBACK;
        // it exists only when DB is enabled.
        if(enableDB)
            return fullPath+"_ROLLBACK";
        else
            return null;
    }
    public EvictionPolicy getEvictionPolicy() {
        return evictionPolicy;
    }

    void setEvictionPolicy(EvictionPolicy evictionPolicy) {
        this.evictionPolicy = evictionPolicy;
    }

    /**
     * Returns the stored array itself, so callers see and can change the same elements.
     */
    public DistributeConfig[] getDistirbutes() {
        return distirbutes;
    }

    void setDistirbutes(DistributeConfig[] distirbutes) {
        this.distirbutes = distirbutes;
    }

    public EMSSubConfig[] getEmsSubConfig() {
        return emsSubConfig;
    }

    void setEmsSubConfig(EMSSubConfig[] emsSub) {
        this.emsSubConfig = emsSub;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out virtualRegion, dataPolicy, keyType, the version,
        // evictField, serverConfig and the two cache flags; Arrays.toString prints "null" for a
        // missing array.
        return "RegionConfig [allowClientDeletion=" + allowClientDeletion
                + ", cachePolicy=" + cachePolicy + ", daoClazName=" + daoClazName
                + ", dataCategory=" + dataCategory + ", dataType=" + dataType
                + ", distirbutes=" + Arrays.toString(distirbutes) + ", emsSubConfig="
                + Arrays.toString(emsSubConfig) + ", enableDB=" + enableDB
                + ", evictionPolicy=" + evictionPolicy + ", fullPath=" + fullPath
                + ", isBizRegion=" + isBizRegion + ", modelID=" + modelID + ", regionI="
                + regionI + ", tableName=" + tableName + "]";
    }

    /**
     * One distribution target: a DistributeType together with a name and a publish key.
     */
    public static class DistributeConfig
    {
        private DistributeType type;
        private String name;
        private String pubKey;

        public String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        public String getPubKey() {
            return pubKey;
        }

        void setPubKey(String pubKey) {
            this.pubKey = pubKey;
        }


        public DistributeType getType() {
            return type;
        }

        void setType(DistributeType type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "DistributeConfig [name=" + name + ", pubKey=" + pubKey + ", type="
                    + type + "]";
        }


        }


    
    /**
     * Wraps a single subscription key.
     */
    public static class EMSSubConfig
    {
        private String subKey;

        public String getSubKey() {
            return subKey;
        }

        void setSubKey(String subKey) {
            this.subKey = subKey;
        }

        @Override
        public String toString() {
            return "EMSSubConfig [subKey=" + subKey + "]";
        }


    }
    public enum DistributType{
        PPAR,GBL,NTF,DB
    }
    
    /**
     * Eviction settings for a region. expirationDays starts at Short.MIN_VALUE and the DB expire
     * days at -1 until they are set.
     */
    public static class EvictionPolicy
    {
    	private boolean newEvictionRule;
        private short expirationDays =Short.MIN_VALUE;
        private EvictionRule evictionRule;
        private BusinessDayRule bizDayRule;
        private boolean evictDB;
        private int dbexpireDays = -1;
        private int unified;
        
        public int getUnified()
        {
        	return unified;
        }
        
        public void setUnified(int unified)
        {
        	this.unified = unified;
        }
        
    	public short getExpirationDays() 
    	{
    		return expirationDays;
    	}
        
        /**
         * Reads dbexpireDays, which is kept apart from expirationDays.
         */
        public int getDBEvcitExpireDays()
        {
        	return dbexpireDays;
        }
        
        public void setDBEvcitExpireDays(int day)
        { 
        	dbexpireDays = day;
        }

        void setExpirationDays(short expirationDays) 
        {
    		this.expirationDays = expirationDays;
    	}

    	public boolean isNewEvictionRule() 
        {
    		return newEvictionRule;
    	}

    	public void setNewEvictionRule(boolean newEvictionRule) 
        {
    		this.newEvictionRule = newEvictionRule;
    	}
        
        public EvictionRule getEvictionRule() 
        {
            return evictionRule;
        }

        void setEvictionRule(EvictionRule evictionRule) 
        {
            this.evictionRule = evictionRule;
        }

        public BusinessDayRule getBizDayRule() 
        {
            return bizDayRule;
        }

        void setBizDayRule(BusinessDayRule bizDayRule) 
        {
            this.bizDayRule = bizDayRule;
        }


        public boolean isEvictDB() 
        {
            return evictDB;
        }

        void setEvictDB(boolean evictDB) 
        {
            this.evictDB = evictDB;
        }

        @Override
        public String toString() 
        {
            // Prints only bizDayRule, evictDB, evictionRule and expirationDays; the other eviction
            // fields are left out.
            return "EvictionPolicy [bizDayRule=" + bizDayRule + ", evictDB="+ evictDB
                    + ", evictionRule=" + evictionRule + ", expirationDays="+ expirationDays + "]";
        }

    }

    public enum EvictionRule {
        NONE, CLEARBEFORE, CLEAR, TIMESERIES
    }

    public enum BusinessDayRule {
        CALENDAR, DATA, WEEKDAY, DAY
    }

    /**
     * The type that DistributeConfig uses for its target.
     */
    public enum DistributeType {
        DB, DERIVED, GBL, MONITOR, CACHE, PPAR
    }

    public enum DataPolicy {
        PERSISTENT_REPLICATE, PERSISTENT_PARTITION, EMPTY, REPLICATE, PARTITION
    }

    public enum CachePolicy {
        EMPTY, NOT_EMPTY, EXTERNAL
    }
    
   
    public enum DataCategory {
        REALTIME, SNAPSHOT, TIMESERIES
    }

    public enum DataType {
        GENERIC_DATA_ONLY, GENERIC_META, STRONG
    }

    public enum EvictField {
        ASOFD, VALIDD, NONE
    }

    public enum Version {
        DSP3, DSP4
    }

    public enum KeyType {
        LONG, STRING
    }

    
}
