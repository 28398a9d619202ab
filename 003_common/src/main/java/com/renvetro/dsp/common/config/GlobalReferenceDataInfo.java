/*
 * Turns the parsed global configuration into one serializable object. createInstance first
 * converts every model and its fields into ModelDefinitions. It then walks each location to
 * collect its database settings, machine list and cache servers. Each cache server keeps its
 * regions in a map keyed by region path, plus a list of cache instances that carry gateway names.
 * The model step must come first because each region entry looks up its model name in the
 * definitions just built. The query methods flatten the location, server and region tree into
 * lists and maps, and main prints the whole tree.
 */
package com.renvetro.dsp.common.config;

import com.renvetro.dsp.common.config.global.CacheComplexType;
import com.renvetro.dsp.common.config.global.CacheInstanceComplexType;
import com.renvetro.dsp.common.config.global.DBComplexType;
import com.renvetro.dsp.common.config.global.DSPGlobalComplexType;
import com.renvetro.dsp.common.config.global.HubComplexType;
import com.renvetro.dsp.common.config.global.LocationComplexType;
import com.renvetro.dsp.common.config.global.ModelComplexType;
import com.renvetro.dsp.common.config.global.ModelFieldComplexType;
import com.renvetro.dsp.common.config.global.RegionComplexType;
import com.renvetro.dsp.common.model.def.ModelDefinitions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The object caches all the global configuration parameters associated with {@link com.renvetro.dsp.common.config.global.DSPGlobalComplexType}
 *
 */
public class GlobalReferenceDataInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Builds everything in one pass over the root of globleInfoUtil. A malformed number or an
	 * unknown data type name in the model section throws out of this method, so no partly built
	 * object is returned.
	 */
	public static GlobalReferenceDataInfo createInstance(DSPGlobalInfoUtil globleInfoUtil){
		GlobalReferenceDataInfo ret = new GlobalReferenceDataInfo();
		DSPGlobalComplexType root = globleInfoUtil.getRooot();
		
		//Model information
		ModelDefinitions definitions = new ModelDefinitions();
		List<ModelDefinitions.ModelDefinition> modelDefinitions = new ArrayList<ModelDefinitions.ModelDefinition>();
		for(ModelComplexType model:root.getModels().getModel()){
			// Model IDs are text in the configuration and must parse as a short, from -32768 to
			// 32767; anything else raises NumberFormatException.
			ModelDefinitions.ModelDefinition modelDef = new ModelDefinitions.ModelDefinition(Short.parseShort((model.getModelID())));
			modelDef.setModelName(model.getModelName());
			List<ModelDefinitions.MetaDataFieldInfo> modelFieldInfos = new ArrayList<ModelDefinitions.MetaDataFieldInfo>();
			for(ModelFieldComplexType modelField: model.getField()){
				ModelDefinitions.MetaDataFieldInfo modelFieldInfo = new ModelDefinitions.MetaDataFieldInfo();
				modelFieldInfo.setIndex(modelField.isIsIndex());
				// The field length must parse as an int, or NumberFormatException ends the build.
				modelFieldInfo.setLength(Integer.parseInt(modelField.getLength()));
				modelFieldInfo.setName(modelField.getName());
				// The field order is narrowed with byteValue, so values outside -128 to 127 wrap,
				// for example 300 becomes 44.
				modelFieldInfo.setOrder(modelField.getOrder().byteValue());
				modelFieldInfo.setRetired(modelField.isRetired());
				modelFieldInfo.setTruncateAllowed(modelField.isTruncate());
				// The configured data type is matched by its string form to a Primitives constant
				// of the same name; a string with no matching constant makes valueOf throw
				// IllegalArgumentException.
				modelFieldInfo.setType(ModelDefinitions.Primitives.valueOf(modelField.getDataType().toString()));
				modelFieldInfos.add(modelFieldInfo);
			}
			modelDef.setMetaDataFields(modelFieldInfos);
			modelDefinitions.add(modelDef);
		}
		// The definitions are registered before the location loop because the region model names
		// below are resolved from them.
		definitions.addModels(modelDefinitions);
		ret.models = definitions;
		
		//location information
		for(LocationComplexType location : root.getLocation()){
			//location
			LocationInfo locationInfo = new LocationInfo();
			//db information by location
			DBInfo db = new DBInfo(location.getDb());
			
			//location information
			locationInfo.locationName = location.getName();
			//machine information by location
			locationInfo.machines.addAll(globleInfoUtil.getMachinesByLocation(location.getName()));
			
			//cache information by location, map: server -> regions, instance
			for(CacheComplexType cacheConfig : location.getCaches()){
				// One CacheServer is built per cache entry of the location, and its regions and
				// instances are filled before it is appended to the location.
				CacheServer cache = new CacheServer();
				//region information by cache
				for(RegionComplexType regionConfig : cacheConfig.getRegion()){
					RegionInfo region = new RegionInfo();
					region.DBEnabled = regionConfig.isEnableDB();
					region.modelID = regionConfig.getModelID();
					try 
					{
						// A region whose model ID is missing from the definitions, or whose lookup
						// fails in any other way, gets an empty model name instead of aborting the
						// build.
						region.modelName = definitions.getModuleInfo(region.modelID).getModelName();
					} 
					catch(Exception e) 
					{
						region.modelName = "";
					}
					
					region.regionName = regionConfig.getPath();
					region.dataCategory = regionConfig.getDataCategory().value();
					region.sourceLocation = globleInfoUtil.getSourceLocationByRegionPath(regionConfig.getPath());
					// Eviction policy
					region.expirationDays =  (regionConfig.getEvictionPolicy().getExpirationDays()).shortValue();
					region.evictionPolicy = regionConfig.getEvictionPolicy().getEvictionRule().value();
					// Carries the same flag as DBEnabled set above; each is exposed through its
					// own getter.
					region.enableDB = regionConfig.isEnableDB();
					region.allowClientDeletion = regionConfig.isAllowClientDeletion();
					
					// placeholder or missing table names are stored as "NA"
					String name = regionConfig.getTable().getName();
					// Comparing against the literals first keeps a null name from throwing before
					// the null test is reached.
					if ("name".equals(name) || "".equals(name) || name == null)
						name = "NA";
					region.tableName = name;
					// Regions are keyed by path, so a second region with the same path in one
					// cache replaces the first.
					cache.regions.put(regionConfig.getPath(), region);
				}
				cache.serverName = cacheConfig.getServerName();
				
				//cache Instance information by cache
				for(CacheInstanceComplexType instance : cacheConfig.getCacheInstances()){
					CacheInstance cacheInstance = new CacheInstance();
					cacheInstance.instanceNumber = instance.getInstanceNum().byteValue();
					//hub information by cache
					for (HubComplexType hub : cacheConfig.getHub()) {
						cacheInstance.gateways.add(hub.getHubName());
					}
					cache.instances.add(cacheInstance);
				}
				locationInfo.cacheServers.add(cache);
			}
			locationInfo.dbInfo = db;
			ret.locations.add(locationInfo);
		}
		return ret;
	}
	
	/**
	 * Per-location node. createInstance assigns its fields directly, since the class offers only
	 * getters.
	 */
	public static class LocationInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		private String locationName;
		private List<CacheServer> cacheServers = new ArrayList<>();
		private List<String> machines = new ArrayList<>();
		private DBInfo dbInfo;
		public DBInfo getDBInfo(){
			return this.dbInfo;
		}
		/**
		 * One entry per cache server in configuration order; repeated server names are kept.
		 */
		public List<String> getAllServerNames(){
			List<String> ret = new ArrayList<>();
			for(CacheServer cacheServer : cacheServers){
				ret.add(cacheServer.serverName);
			}
			return ret;
		}
		public List<String> getAllMachines(){
			// Returns the internal list, so changes made by a caller show up in this object.
			return machines;
		}
		public String getLocationName(){
			return this.locationName;
		}
	}
	
	public static class CacheServer implements Serializable{
		private static final long serialVersionUID = 1L;
		private String serverName;
		private List<CacheInstance> instances = new ArrayList<>();
		private Map<String, RegionInfo> regions = new HashMap<>();
		public Map<String, RegionInfo> getRegions(){
			return regions;
		}
		public Set<String> getAllRegionPaths(){
			// The key set is a view backed by the region map, so removing a path from it removes
			// that region.
			return regions.keySet();
		}
		/**
		 * Concatenates the gateways of all instances without removing repeats; with 2 instances
		 * and 2 hubs it returns 4 names, each hub twice.
		 */
		public List<String> getAllGateways(){
			List<String> ret = new ArrayList<>();
			for(CacheInstance cacheInstance : instances){
				ret.addAll(cacheInstance.getAllGateways());
			}
			return ret;
		}
		public String getServerName(){
			return this.serverName;
		}
	}
	
	public static class CacheInstance implements Serializable{
		private static final long serialVersionUID = 1L;
		private int instanceNumber;
		private List<String> gateways = new ArrayList<String>();
		public List<String> getAllGateways(){
			return gateways;
		}
		public int getInstanceNumber(){
			return instanceNumber;
		}
	}
	
	public static class RegionInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		private String regionName;
		private Short modelID;
		private String modelName;
		private String dataCategory;
		private boolean DBEnabled;
		private String sourceLocation;
		private int expirationDays;
		private String evictionPolicy;
		private boolean enableDB ;
		private boolean allowClientDeletion;
		/**
		 * createInstance never fills this field, so it stays false unless setEvictDB is called.
		 */
		private boolean evictDB ;
		private String  tableName;
		
		public String getTableName() {
			return tableName;
		}
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
		public String getRegionName(){
			return this.regionName;
		}
		public Short getModelID(){
			return this.modelID;
		}
		public boolean isDBEnabled(){
			return this.DBEnabled;
		}
		public String getSourceLocation(){
			return this.sourceLocation;
		}
		/**
		 * @param expirationDays the expirationDays to set
		 */
		public void setExpirationDays(int expirationDays) {
			this.expirationDays = expirationDays;
		}
		/**
		 * @return the expirationDays
		 */
		public int getExpirationDays() {
			return expirationDays;
		}
		/**
		 * @param evictionPolicy the evictionPolicy to set
		 */
		public void setEvictionPolicy(String evictionPolicy) {
			this.evictionPolicy = evictionPolicy;
		}
		/**
		 * @return the evictionPolicy
		 */
		public String getEvictionPolicy() {
			return evictionPolicy;
		}
		/**
		 * @param enableDB the enableDB to set
		 */
		public void setEnableDB(boolean enableDB) {
			this.enableDB = enableDB;
		}
		/**
		 * @return the enableDB
		 */
		public boolean isEnableDB() {
			return enableDB;
		}
		/**
		 * @param allowClientDeletion the allowClientDeletion to set
		 */
		public void setAllowClientDeletion(boolean allowClientDeletion) {
			this.allowClientDeletion = allowClientDeletion;
		}
		/**
		 * @return the allowClientDeletion
		 */
		public boolean isAllowClientDeletion() {
			return allowClientDeletion;
		}
		/**
		 * @param dataCategory the dataCategory to set
		 */
		public void setDataCategory(String dataCategory) {
			this.dataCategory = dataCategory;
		}
		/**
		 * @return the dataCategory
		 */
		public String getDataCategory() {
			return dataCategory;
		}
		/**
		 * @param evictDB the evictDB to set
		 */
		public void setEvictDB(boolean evictDB) {
			this.evictDB = evictDB;
		}
		/**
		 * @return the evictDB
		 */
		public boolean isEvictDB() {
			return evictDB;
		}
		/**
		 * @param modelName the modelName to set
		 */
		public void setModelName(String modelName) {
			this.modelName = modelName;
		}
		/**
		 * @return the modelName
		 */
		public String getModelName() {
			return modelName;
		}
	}
	
	/**
	 * Holds the connection settings copied from a location's DB element when it is constructed; it
	 * has no setters.
	 */
	public static class DBInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		private String url;
		private String user;
		private String passwd;
		public DBInfo(DBComplexType db){
			this.url = db.getUrl();
			this.user = db.getUsername();
			this.passwd = db.getPassword();
		}
		public String getUrl(){
			return this.url;
		}
		public String getUser(){
			return this.user;
		}
		public String getPasswd(){
			return this.passwd;
		}
	}
	
	/**
	 * Locations in configuration order, filled by createInstance.
	 */
	private List<LocationInfo> locations = new ArrayList<>();
	/**
	 * Stays null on an instance made with the plain constructor instead of createInstance.
	 */
	private ModelDefinitions models = null;
	
	/**
	 * One name per location, in order; repeated names are kept.
	 */
	public List<String> getAllLocationNames(){
		List<String> ret = new ArrayList<>();
		for(LocationInfo location : locations){
			ret.add(location.locationName);
		}
		return ret;
	}
	
	public List<LocationInfo> getAllLocations(){
		// Returns the internal list, so changes made by a caller alter this object.
		return locations;
	}
	
	/**
	 * Scans every location and server instead of stopping at the first match, so repeated location
	 * or server names can yield more than one region. A null location or server name, or an
	 * unknown path, gives an empty list.
	 */
	public List<RegionInfo> getRegionByLocationServerAndRegionPath(String location, String serverName, String regionPath){
		List<RegionInfo> regionInfoList = new ArrayList<>();
		for (LocationInfo locationInfo : locations) {
			if(location != null && locationInfo.locationName.equals(location)){
				for (CacheServer server : locationInfo.cacheServers) {
					if(serverName != null && server.serverName.equals(serverName)){
						RegionInfo regionInfo = server.regions.get(regionPath);
						if(regionInfo != null)
							regionInfoList.add(regionInfo);
					}
				}
			}
		}
		return regionInfoList;
	}
	
	/**
	 * Builds a map from location name to a map of region path to table name, merging all servers
	 * of a location. A path found on two servers keeps the table name seen later, and a repeated
	 * location name replaces the earlier map.
	 */
	public Map<String, Map<String, String>> getAllTableNames(){
		Map<String, Map<String, String>> ret = new HashMap<String, Map<String, String>>();
		for (LocationInfo locationInfo : locations) {
			Map<String, String> map = new HashMap<String, String>();
			for (CacheServer server : locationInfo.cacheServers) {
				for (RegionInfo regionInfo : server.regions.values()) {
					if(regionInfo != null)
						map.put(regionInfo.regionName, regionInfo.tableName);
				}
			}
			ret.put(locationInfo.locationName, map);
		}
		return ret;
	}
	
	public ModelDefinitions getModels(){
		return models;
	}
	/**
	 * Diagnostic entry point that loads the configuration through DSPGlobalInfoUtil.getInstance
	 * and prints the tree to standard output.
	 */
	public static void main(String[] args) throws Exception{
		GlobalReferenceDataInfo reference = createInstance(DSPGlobalInfoUtil.getInstance());
		System.out.println("location:..........");
		for(LocationInfo locationInfo : reference.locations){
			System.out.println("Location Name...");
			System.out.println(locationInfo.locationName);
			System.out.println("Machine Names...");
			System.out.println(locationInfo.machines);
			System.out.println("cache:.............");
			for(CacheServer server : locationInfo.cacheServers){
				System.out.println(server.serverName);
				for(Map.Entry<String, RegionInfo> regionEntry : server.regions.entrySet()){
					System.out.println("regionPath...");
					System.out.println(regionEntry.getKey());
					System.out.println("region:..........");
					System.out.println("db enable: " + regionEntry.getValue().DBEnabled);
					System.out.println("source location: " + regionEntry.getValue().sourceLocation);

					System.out.println("region Type: " + regionEntry.getValue().dataCategory);
					System.out.println("region name: " + regionEntry.getValue().regionName);
					System.out.println("modelId: " + regionEntry.getValue().modelID);
				}
				System.out.println("cache instance:.............");
				for(CacheInstance instance : server.instances){
					System.out.println("cache gateways...");
					System.out.println(instance.gateways);
					System.out.println("cache instance...");
					System.out.println(instance.instanceNumber);
				}
			}
			System.out.println("DB:..............");
			// Prints only whether a password exists, never its value.
			System.out.println(locationInfo.dbInfo.passwd == null ? "null" : "********");
			System.out.println(locationInfo.dbInfo.url);
			System.out.println(locationInfo.dbInfo.user);
		}
		System.out.println("model:.....................");
		ModelDefinitions definitions = reference.models;
		for(ModelDefinitions.ModelDefinition def : definitions.getAllModels()){
			System.out.println("insert instrument");
			System.out.println("model Field:...");
			for(ModelDefinitions.MetaDataFieldInfo field : def.getAllMetaDataFieldInfo()){
			}
		}
	}
}
