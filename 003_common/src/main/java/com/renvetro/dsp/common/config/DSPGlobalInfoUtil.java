/*
 * Loads one global XML configuration and indexes it into lookup maps about locations, cache
 * servers and their instances, regions, data models, EMS brokers and daemon JMX endpoints. Both
 * constructors call init, which parses the file through XmlUtilities and walks every location,
 * cache and instance to fill the maps. Query methods then either read those maps or rescan the
 * parsed root. Many queries are relative to the current location, found by matching
 * Constants.HOSTFQDN against instance hosts. getInstance keeps one lazily built shared copy,
 * getNewInstance builds a separate one, and getModelIDDiff compares two loaded copies on
 * background threads to list added or changed model IDs per location and server.
 */
package com.renvetro.dsp.common.config;

import com.renvetro.dsp.common.DefaultJMXResourceCallback;
import com.renvetro.dsp.common.config.global.CacheComplexType;
import com.renvetro.dsp.common.config.global.CacheInstanceComplexType;
import com.renvetro.dsp.common.config.global.DBComplexType;
import com.renvetro.dsp.common.config.global.DSPGlobalComplexType;
import com.renvetro.dsp.common.config.global.EMSComplexType;
import com.renvetro.dsp.common.config.global.EMSConfigComplexType;
import com.renvetro.dsp.common.config.global.HubComplexType;
import com.renvetro.dsp.common.config.global.LocationComplexType;
import com.renvetro.dsp.common.config.global.ModelComplexType;
import com.renvetro.dsp.common.config.global.ModelFieldComplexType;
import com.renvetro.dsp.common.config.global.RegionComplexType;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.util.CommonUtilities;
import com.renvetro.dsp.common.util.xml.XmlUtilities;

import zallarex.gemfire.Constants;
import zallarex.mgmt.jmx.clientproxy.MBeanServerConnectionResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class DSPGlobalInfoUtil {
	
	private static Logger logger = Logger.getLogger(DSPGlobalInfoUtil.class);
	/**
	 * One entry per configured cache instance, built in init. The instance field is the server
	 * name plus "Server" plus the instance number, so server "Trade" instance 2 gives
	 * "TradeServer2". All instances of one cache receive the same regionPaths list object, holding
	 * that cache's region paths in config order.
	 */
	public static class CacheServerInfo {
		public String locationDaemonJMXURL;
		public String instance;
		public String location;
		public List<String> regionPaths;

		public CacheServerInfo(String location, String url, String serverInstance, List<String> regionPaths) {
			this.locationDaemonJMXURL = url;
			this.instance = serverInstance;
			this.location = location;
			this.regionPaths = regionPaths;
		}

		public List<String> getRegionPaths() {
			return regionPaths;
		}

		public String getInstance() {
			return instance;
		}

		public String getLocation() {
			return location;
		}
		
		/**
		 * Builds a new connection resource on every call. It targets the location daemon URL
		 * stored for the instance's location, not the cache instance itself.
		 */
		public MBeanServerConnectionResource getMBeanServerConnectionResource() {
			return new MBeanServerConnectionResource(new DefaultJMXResourceCallback(locationDaemonJMXURL));
		}
		
		public String toString() {
			return locationDaemonJMXURL + " " + instance + " " + location;
		}
	}	
	
	/**
	 * Inner, non-static class because the constructor calls the outer getLocationDaemonJMXUrl,
	 * which scans globalRoot. It can only be created after globalRoot is parsed. An unknown
	 * location name makes the constructor throw IllegalArgumentException.
	 */
	public class LocationConfig {
		public String location;
		public String locationDaemonUrl;
		
		public LocationConfig(String location) {
			this.location = location;
			this.locationDaemonUrl = DSPGlobalInfoUtil.this.getLocationDaemonJMXUrl(location);
		}
		
		public MBeanServerConnectionResource getMBeanServerConnectionResource() {
			return new MBeanServerConnectionResource(new DefaultJMXResourceCallback(locationDaemonUrl));
		}		
	}
	
	private static final String JMX_URL_PATTERN = "service:jmx:rmi:///jndi/rmi://%s:%s/%s";
	/**
	 * Filled with instance number, host and bridge server port. Instance 1 on "h1" at port 40404
	 * gives "server1=h1:40404". This exact string is the key of instanceMap and the form
	 * getServerJmxUrl parses.
	 */
	private static final String SERVER_ENDPOINT_PATTERN = "server%s=%s:%s";
	private static final String LOCATION_DAEMON_JMX_URL_PATH = "locationDaemon";
	private static final String MACHINE_DAEMON_JMX_URL_PATH = "machineDaemon";
	private static final String GLOBAL_DAEMON_JMX_URL_PATH = "globalDaemon";
	
	/**
	 * One object per server name and location, stored in cacheServerMap. endPoints holds every
	 * instance's endpoint joined by commas, and instanceMap allows the reverse lookup from one
	 * endpoint back to the instance name.
	 */
	public class CacheServerConfigInfo {
		public CacheComplexType basicInfo;
		public String endPoints;
		/**
		 * Endpoint string in SERVER_ENDPOINT_PATTERN form mapped to the configured instance name.
		 * getServerNameByEndpoint and getServerInstanceByEndpoint search it.
		 */
		public Map<String,String> instanceMap=new HashMap<String,String>();

		public CacheServerConfigInfo(CacheComplexType basicInfo) {
			this.basicInfo = basicInfo;
			// Appends each endpoint followed by a comma. Two instances give
			// "server1=h1:40404,server2=h2:40405," before the trailing comma is dropped.
			StringBuffer sb = new StringBuffer();
			for (CacheInstanceComplexType instance : basicInfo.getCacheInstances()) {
				String instanceN = String.format(SERVER_ENDPOINT_PATTERN, instance.getInstanceNum(),
				instance.getHost(), instance.getBridgeServerPort());
				sb.append(instanceN).append(",");
				instanceMap.put(instanceN, instance.getName());
			}
			// Removes the final comma. A cache with no instances leaves the buffer empty, so this
			// throws StringIndexOutOfBoundsException and aborts init.
			sb.deleteCharAt(sb.length() - 1);
			endPoints =  sb.toString();
		}
		
		/**
		 * Returns the instance name for an exact endpoint string, or null when it is absent.
		 * Callers treat null as "not in this server and location" and keep searching.
		 */
		public String getInstance(String endPoint){
			if (!instanceMap.containsKey(endPoint)){
				
			}
			return instanceMap.get(endPoint);
		}
		
	}

	/**
	 * One record per instance, grouped by host in hostCacheServerInstanceMap. The name is the
	 * server name followed directly by the number, with no "Server" in between, so "Trade"
	 * instance 3 gives "Trade3".
	 */
	public class CacheServerInstanceConfigInfo {
		public String serverName;
		public int instanceNum;
		public String name;

		public CacheServerInstanceConfigInfo(String serverName, CacheInstanceComplexType instance) {
			this.serverName = serverName;
			// byteValue narrows the number, so instance numbers above 127 wrap to negative values.
			this.instanceNum = instance.getInstanceNum().byteValue();
			this.name = serverName + this.instanceNum;
		}
	}
	
	/**
	 * Finds the region in the current location by case-insensitive path. It then finds the model
	 * whose string ID parses to the region's model ID, and turns each of that model's fields into
	 * a MetaDataFieldInfo in config order. It returns on the first matching model. If no region
	 * matches, or the region's model ID matches no model, it throws IllegalArgumentException.
	 */
	public List<ModelDefinitions.MetaDataFieldInfo> getModelDefination(String regionPath){
		List<ModelDefinitions.MetaDataFieldInfo> metaDataInfos=new ArrayList<ModelDefinitions.MetaDataFieldInfo>();
		LocationComplexType locationType=this.locationMap.get(this.getCurrentLocation().getName());
		if(locationType==null){
			throw new IllegalArgumentException("such location "+this.getCurrentLocation().getName()+" is not invalid in dspgloablinfo");
		}
		for (CacheComplexType cacheType:locationType.getCaches()){
			for(RegionComplexType regionType:cacheType.getRegion()){
				if (regionType.getPath().equalsIgnoreCase(regionPath)){
					Short modelId=regionType.getModelID();
					for(ModelComplexType model:global.getModels()){
						if(Short.valueOf(model.getModelID()).equals(modelId)){
							for(ModelFieldComplexType me:model.getField()){
								// The field length must parse as an int, and the upper-cased data
								// type must name a Primitives constant. Otherwise
								// NumberFormatException or IllegalArgumentException escapes.
								// isRetired is unboxed, so a null value throws
								// NullPointerException.
								metaDataInfos.add(new ModelDefinitions.MetaDataFieldInfo(me.getName(), me.isIsIndex(),Integer.parseInt(me.getLength()), me.getOrder().byteValue(),
					                    me.isTruncate(), ModelDefinitions.Primitives.valueOf(me.getDataType().toString().toUpperCase()),
					                    me.isRetired().booleanValue(),   me.isIskey()));
							}
							return metaDataInfos;
						}
					}
				}
			}
		}
		throw new IllegalArgumentException("argument "+regionPath+" is not invalid in this location "+this.getCurrentLocation().getName());
	}
	
	/**
	 * Collects, across all locations, the names of the servers whose caches hold a region with
	 * exactly this path, case-sensitive. The set is empty if none do.
	 */
	public Set<String> getServerNamesByRegionPath(String regionPath){
		Set<String> servers=new HashSet<String>();
		for(LocationComplexType location:locationMap.values()){
			for(CacheComplexType cache:location.getCaches()){
				for(RegionComplexType region:cache.getRegion()){
					if (region.getPath().equals(regionPath)){
						servers.add(cache.getServerName());
					}
				}
			}
		}
		
		return servers;
	}
	
	/**
	 * Loads the default configuration and prints each region's description from
	 * getLocationByRegion, one "region --> description" line per region.
	 */
	public static void main(String... args){
		DSPGlobalInfoUtil oldUtil = DSPGlobalInfoUtil.getInstance();
		Map<String,String> map= oldUtil.getLocationByRegion();
		for (Map.Entry<String, String> entry :map.entrySet()){
			System.out.println(entry.getKey() +" --> "+ entry.getValue());
		}
	}
	/**
	 * Built in init for each EMS entry of a location. primaryURL and ftURL are host and port
	 * joined by a colon, so server "ems1" with port 7222 gives "ems1:7222".
	 */
	public class EMSConfigInfo {
		public EMSConfigComplexType basicInfo;
		public String primaryURL;
		public String ftURL;
		public String brokerName;

		public EMSConfigInfo(EMSConfigComplexType basicInfo, String brokerName) {
			this.brokerName = brokerName;
			this.basicInfo = basicInfo;
			this.primaryURL = basicInfo.getPrimaryServer() + ":" + basicInfo.getPriTcpPort();
			this.ftURL = basicInfo.getFtServer() + ":" + basicInfo.getFtTcpPort();
		}
	}

	/**
	 * One per distinct cache host, kept in hostMap. It holds the machine daemon URL built from the
	 * host and the single JMX port set on the global root.
	 */
	public class HostConfigInfo {
		public String host;
		public String machineDaemonJMXURL;

		public HostConfigInfo(String host) {
			this.host = host;
			this.machineDaemonJMXURL = String.format(JMX_URL_PATTERN, host, globalRoot.getJmxPort(),
					MACHINE_DAEMON_JMX_URL_PATH);
		}

		public MBeanServerConnectionResource getMBeanServerConnectionResource() {
			return new MBeanServerConnectionResource(new DefaultJMXResourceCallback(machineDaemonJMXURL));
		}
	}

	/**
	 * Targets the global daemon on the environment machine named in the root, using the same
	 * shared JMX port. Each call creates a new resource.
	 */
	public MBeanServerConnectionResource getGlobalMBeanServerConnnectionResource() {
		String envDaemonJMXURL = String.format(JMX_URL_PATTERN, globalRoot.getEnvMachine(), globalRoot.getJmxPort(),
				GLOBAL_DAEMON_JMX_URL_PATH);
		return new MBeanServerConnectionResource(new DefaultJMXResourceCallback(envDaemonJMXURL));
	}

	/**
	 * Shared copy returned by getInstance, parsed from the default file on first use.
	 */
	private static DSPGlobalInfoUtil instance = null;

	/**
	 * Synchronized so that concurrent first calls parse the file only once. If parsing throws,
	 * instance stays null and the next call tries again.
	 */
	public static synchronized DSPGlobalInfoUtil getInstance() {
		if (instance == null) {
			instance = new DSPGlobalInfoUtil();
		}

		return instance;
	}
	
	/**
	 * Never cached: each call parses the named file again into an independent object.
	 */
	public static DSPGlobalInfoUtil getNewInstance(String fileName){
		return new DSPGlobalInfoUtil(fileName);
	}

	/**
	 * Uses the fixed name "DSPGlobalInfo.xml". How that name is resolved is left to
	 * XmlUtilities.parseXml.
	 */
	private DSPGlobalInfoUtil() {
		init("DSPGlobalInfo.xml");
	}
	
	private DSPGlobalInfoUtil(String fileName) {
		init(fileName);
	}
	
	/**
	 * Scans the parsed root, not the maps. It collects the region paths of caches whose server
	 * name equals serverName in the location with exactly this name. Paths come in config order,
	 * and an unmatched location or server yields an empty list.
	 */
	public List<String> getRegions(String location, String serverName) {
		List<String> pathList = new ArrayList<String>();
		for (LocationComplexType paramLocation : globalRoot.getLocation()) {
			if (paramLocation.getName().equals(location)) {
				for (CacheComplexType cache : paramLocation.getCaches()) {
					if (cache.getServerName().equals(serverName)) {
						for (RegionComplexType region : cache.getRegion()) {
							pathList.add(region.getPath());
						}
					}
				}
			}
		}
		return pathList;
	}
	
	/**
	 * Returns every region path of every cache in the named location, in config order. Name
	 * matching is exact and case-sensitive, and an unknown name yields an empty list.
	 */
	public List<String> getLocationRegions(String location) {
		List<String> pathList = new ArrayList<String>();
		for (LocationComplexType paramLocation : globalRoot.getLocation()) {
			if (paramLocation.getName().equals(location)) {
				for (CacheComplexType cache : paramLocation.getCaches()) {
					for (RegionComplexType region : cache.getRegion()) {
						pathList.add(region.getPath());
					}
				}
			}
		}
		return pathList;
	}
	
	/**
	 * Location names in config order. It gives the same result as getLocations.
	 */
	public List<String> getLocationList(){
	
		List<String> locations=new ArrayList<String>();
		for (LocationComplexType location:globalRoot.getLocation()){
			locations.add(location.getName());
		}
		return locations;
	}
	
	/**
	 * Gives the same result as getLocationRegions for the same argument.
	 */
	public List<String> getLoctionRegions(String loction) {
		List<String> pathList = new ArrayList<String>();
		for (LocationComplexType location : globalRoot.getLocation()) {
			if (location.getName().equals(loction)) {
				for (CacheComplexType cache : location.getCaches()) {
					for (RegionComplexType region : cache.getRegion()) {
						pathList.add(region.getPath());
					}
				}
			}
		}
		return pathList;
	}
	
	/**
	 * Parsed configuration tree, set once by init. Every other field is derived from it.
	 */
	private DSPGlobalComplexType globalRoot;
	/**
	 * Filled only for the current location, and only for a cache whose server name is exactly
	 * "Proxy". The value is that cache's comma-joined endpoint list.
	 */
	private Map<String,String> proxyServerMap=new HashMap<String,String>();
	/**
	 * Server name, then location name, to that server's configuration in that location. A server
	 * defined in several locations has one inner entry per location.
	 */
	private Map<String, Map<String,CacheServerConfigInfo>> cacheServerMap = new HashMap<String,Map<String, CacheServerConfigInfo>>();
	/**
	 * Region path to region definition. When several locations define the same path, the one
	 * processed last is kept.
	 */
	private Map<String, RegionComplexType> regionMap = new HashMap<String, RegionComplexType>();
	private Map<String, List<EMSConfigInfo>> locationEMSMap = new HashMap<String, List<EMSConfigInfo>>();
	private Map<String, HostConfigInfo> hostMap = new HashMap<String, HostConfigInfo>();
	private Map<String, LocationConfig> locationDaemonMap = new HashMap<String, LocationConfig>();
	private Map<String, List<CacheServerInstanceConfigInfo>> hostCacheServerInstanceMap = new HashMap<String, List<CacheServerInstanceConfigInfo>>();
	/**
	 * Location name to its distinct cache hosts. Each value is the key set of the host map init
	 * builds for that location.
	 */
	private Map<String, Collection<String>> locationHostMap = new HashMap<String, Collection<String>>();
	/**
	 * Server name, then location name, to hosts. A host is added once per instance, so a host
	 * running two instances of a server appears twice.
	 */
	private Map<String, Map<String, List<String>>> serverHostMap = new HashMap<String, Map<String, List<String>>>();
	/**
	 * Keyed by location name exactly as configured. Several methods upper-case their argument
	 * before the lookup, so they find only names stored in upper case.
	 */
	private Map<String, LocationComplexType> locationMap = new HashMap<String, LocationComplexType>();
    private List<CacheServerInfo> cacheInfo  = new ArrayList<CacheServerInfo>();
    /**
     * Keys are the model ID strings parsed to Short. A later model with the same ID replaces an
     * earlier one.
     */
    private Map<Short, ModelComplexType> modelInfo = new HashMap<Short, ModelComplexType>();//modelId to ModelCompTypr map 
    private GlobalRegionInfo global;
    
    private GlobalReferenceDataInfo outsideReference;

	/**
	 * A one-element array that serves both as the lock in getPassword and as the cache of the
	 * decrypted password.
	 */
	private String[] password = { null };

	/**
	 * The order matters. globalRoot is parsed first because LocationConfig, HostConfigInfo and
	 * getCurrentLocation read it. Every location, cache and instance is then indexed.
	 * outsideReference is created last, after all maps are filled.
	 */
	private void init(String fileName) {
		try {
			globalRoot = (DSPGlobalComplexType) XmlUtilities.parseXml("com.renvetro.dsp.common.config.global", fileName);
		} catch (Exception e) {
			// Any parsing failure is rethrown unchecked with the file name, so a failed load
			// produces no usable object.
			throw new RuntimeException("can't find " + fileName, e);
		}
		global = new GlobalRegionInfo();
		global.setModels(globalRoot.getModels().getModel());
		for (ModelComplexType model : globalRoot.getModels().getModel()) {
			// A non-numeric model ID throws NumberFormatException and aborts the load.
			modelInfo.put(Short.parseShort(model.getModelID()), model);
		}

		for (LocationComplexType location : globalRoot.getLocation()) {
			// Computed once per location and shared by every CacheServerInfo of that location. An
			// unknown name cannot occur here because it comes from the same list.
			String locatDaemonUrl = getLocationDaemonJMXUrl(location.getName());

			List<EMSConfigInfo> emsInfoList = new ArrayList<EMSConfigInfo>();
			for (EMSComplexType ems : location.getEms()) {
				emsInfoList.add(new EMSConfigInfo(ems.getEmsConfig(), ems.getBrokerName()));
			}
			locationEMSMap.put(location.getName(), emsInfoList);
			locationDaemonMap.put(location.getName(), new LocationConfig(location.getName()));

			// Used as a set: hosts are keys and values stay null. Its key set becomes this
			// location's entry in locationHostMap.
			Map<String, String> hostM = new HashMap<String, String>();
			LocationRegionInfo locations = new LocationRegionInfo(location.getName());
			locations.setDbInfo(location.getDb());
			for (CacheComplexType cache : location.getCaches()) {
				// getCurrentLocation is evaluated for every cache. Loading on a host that matches
				// no configured instance therefore throws IllegalStateException as soon as any
				// location has a cache.
				if(this.getCurrentLocation().getName().equals(location.getName())){
					if (cache.getServerName().equals("Proxy")) {
						List<CacheInstanceComplexType> cacheInstances = cache.getCacheInstances();
						String key = cache.getServerName();
						StringBuffer endPointSB = new StringBuffer();
						for (int j = 0; j < cacheInstances.size(); j++) {
							CacheInstanceComplexType cacheServerInstance = cacheInstances.get(j);
							// The N in "serverN" is the 1-based position in the instance list, not
							// the configured instance number. Three instances give server1,
							// server2 and server3, whatever their instance numbers are.
							endPointSB.append("server" + (j + 1) + "=" + cacheServerInstance.getHost() + ":" + cacheServerInstance.getBridgeServerPort() + ",");
						}
						
						// Drops the trailing comma. A proxy cache with no instances makes
						// substring(0, -1) throw StringIndexOutOfBoundsException.
						proxyServerMap.put(key, endPointSB.toString().substring(0, endPointSB.length() - 1));
					}
				}
				
				List<String> regionNames = new ArrayList<String>();
				List<RegionComplexType> regions = cache.getRegion();
				for (RegionComplexType region : regions) {
					regionNames.add(region.getPath());
				}
				CacheRegionInfo info = new CacheRegionInfo(cache.getServerName(), regions);
				info.setGatewayHubs(cache.getHub());

				// Each instance feeds several indexes in one pass: the location's host set, the
				// cache summary, cacheInfo, hostMap, serverHostMap, hostCacheServerInstanceMap and
				// the host set for locationHostMap.
				for (CacheInstanceComplexType instance : cache.getCacheInstances()) {
					locations.addHost(instance.getHost());
					info.addCacheInstances(instance);
					cacheInfo.add(new CacheServerInfo(location.getName(), locatDaemonUrl, cache.getServerName()
							+ "Server" + instance.getInstanceNum(), regionNames));
					String host = instance.getHost();
					// Reuses an existing entry, so hostMap keeps one HostConfigInfo per host even
					// when the host runs instances of several caches.
					HostConfigInfo hostConf = hostMap.get(host);
					if (hostConf == null) {
						hostConf = new HostConfigInfo(host);
					}
					hostMap.put(host, hostConf);

					// Get-or-create of the nested server and location map. The puts after the add
					// write the same objects back, so existing entries are kept.
					Map<String, List<String>> locationHostList = serverHostMap.get(cache.getServerName());
					if (locationHostList == null) {
						locationHostList = new HashMap<String, List<String>>();
					}
					List<String> list = locationHostList.get(location.getName());
					if (list == null) {
						list = new ArrayList<String>();
					}
					list.add(host);
					locationHostList.put(location.getName(), list);
					serverHostMap.put(cache.getServerName(), locationHostList);

					List<CacheServerInstanceConfigInfo> instanceList = hostCacheServerInstanceMap.get(host);
					if (instanceList == null) {
						instanceList = new ArrayList<CacheServerInstanceConfigInfo>();
						hostCacheServerInstanceMap.put(host, instanceList);
					}

					instanceList.add(new CacheServerInstanceConfigInfo(cache.getServerName(), instance));
					hostCacheServerInstanceMap.put(host, instanceList);

					if (hostM.get(host) == null) {
						hostM.put(host, null);
					}

				}
				locations.addCacheserversInfo(info);

				// Keeps entries for the same server name from earlier locations and adds or
				// replaces only this location's entry.
				Map<String, CacheServerConfigInfo> serverLocMap = cacheServerMap.get(cache.getServerName());
				if (serverLocMap == null) {
					serverLocMap = new HashMap<String, CacheServerConfigInfo>();
				}
				serverLocMap.put(location.getName(), new CacheServerConfigInfo(cache));
				cacheServerMap.put(cache.getServerName(), serverLocMap);

				// Indexes regions by path. A path defined in several locations ends up pointing at
				// the last location's definition, which getRegionI and getRegionPath then use.
				for (RegionComplexType region : cache.getRegion()) {
					String path = region.getPath();
					if (regionMap.get(path) != null) {
						regionMap.put(path, region);
					}
					regionMap.put(path, region);
				}

			}

			global.addLocationInfo(locations);
			locationMap.put(location.getName(), location);
			// Stores the key set view of this location's host map, so its order is that of the
			// HashMap.
			locationHostMap.put(location.getName(), hostM.keySet());
		}	
		

		
		this.outsideReference = GlobalReferenceDataInfo.createInstance(this);
	}
	

	/**
	 * Summary tree of all locations plus the model list. setModels stores the reference it is
	 * given.
	 */
	public static class GlobalRegionInfo {
		private List<LocationRegionInfo> locations = new ArrayList<LocationRegionInfo>();
		private List<ModelComplexType> models = new ArrayList<ModelComplexType>();

		public void addLocationInfo(LocationRegionInfo location) {
			locations.add(location);
		}

		public List<LocationRegionInfo> getLocations() {
			return locations;
		}

		public List<ModelComplexType> getModels() {
			return models;
		}

		public void setModels(List<ModelComplexType> models) {
			this.models = models;
		}
	}

	/**
	 * Per-location summary. The host set removes duplicates when several instances share a
	 * machine.
	 */
	public static class LocationRegionInfo {
		private List<CacheRegionInfo> cacheServers = new ArrayList<CacheRegionInfo>();
		private Set<String> host = new HashSet<String>();
		private String location;
		private DBComplexType dbInfo;

		LocationRegionInfo(String location) {
			this.location = location;
		}

		public void addCacheserversInfo(CacheRegionInfo cacheServer) {
			cacheServers.add(cacheServer);
		}

		public List<CacheRegionInfo> getCacheservers() {
			return cacheServers;
		}

		public String getLocationName() {
			return location;
		}

		public Set<String> getHost() {
			return host;
		}

		public void addHost(String machine) {
			host.add(machine);
		}

		public DBComplexType getDbInfo() {
			return dbInfo;
		}

		public void setDbInfo(DBComplexType dbInfo) {
			this.dbInfo = dbInfo;
		}

	}

	/**
	 * Per-cache summary holding the region definitions, gateway hubs and instances in config
	 * order.
	 */
	public static class CacheRegionInfo {
		private List<RegionComplexType> reginPaths;
		private String serverName;
		private List<CacheInstanceComplexType> cacheInstances = new ArrayList<CacheInstanceComplexType>();
		private List<HubComplexType> hub;

		CacheRegionInfo(String serverName, List<RegionComplexType> regionPaths) {
			this.reginPaths = regionPaths;
			this.serverName = serverName;
		}

		public List<HubComplexType> getHub() {
			return hub;
		}

		public void setGatewayHubs(List<HubComplexType> hub) {
			this.hub = hub;
		}

		public List<RegionComplexType> getRegionPaths() {
			return reginPaths;
		}

		public String getServerName() {
			return serverName;
		}

		public List<CacheInstanceComplexType> getCacheInstances() {
			return cacheInstances;
		}

		public void addCacheInstances(CacheInstanceComplexType cacheInstance) {
			this.cacheInstances.add(cacheInstance);
		}
	}

	/**
	 * Rescans the configuration on every call and caches nothing. A location matches when any
	 * instance host starts with Constants.HOSTFQDN, and the first match in config order wins. A
	 * value "app1" would also match host "app10". With no match it throws IllegalStateException.
	 */
	public LocationComplexType getCurrentLocation() {
		String currentHost = Constants.HOSTFQDN;
		for (LocationComplexType location : globalRoot.getLocation()) {
			for (CacheComplexType cache : location.getCaches()) {
				for (CacheInstanceComplexType instance : cache.getCacheInstances()) {
					if (instance.getHost().startsWith(currentHost)) {	    				
						return location;
					}
				}
			}
		}
		throw new IllegalStateException("can't find full current location");
	}
	
	/**
	 * Case-insensitive name match that returns the first hit. A null argument throws
	 * NullPointerException, and an unknown name throws IllegalStateException.
	 */
	public LocationComplexType getLocationByName(String location){
		for(LocationComplexType locationType:globalRoot.getLocation()){
			if(location.equalsIgnoreCase(locationType.getName())){
				return locationType;
			}
		}	
		throw new IllegalStateException("can't find full current location");
	}
	
	public String getLocationNamebyMachine(String machinename){
		return this.getLocationByMachine(machinename).getName();
	}
	
	/**
	 * Same prefix rule as getCurrentLocation, applied to the given machine name. The first
	 * location in config order with a matching instance host wins.
	 */
	public LocationComplexType getLocationByMachine(String machinename){
		for (LocationComplexType location : globalRoot.getLocation()) {
			for (CacheComplexType cache : location.getCaches()) {
				for (CacheInstanceComplexType instance : cache.getCacheInstances()) {
					if (instance.getHost().startsWith(machinename)) {	    				
						return location;
					}
				}
			}
		}
		throw new IllegalStateException("can't find full location");
	}
	
	public String getLocation() {
		return getCurrentLocation().getName();
	}

	/**
	 * Reads serverI from whichever location entry the inner HashMap yields first. The result is
	 * only determined when every location gives that server the same serverI. byteValue narrows
	 * the value.
	 */
	public byte getServerI(String serverName) {
		Map<String, CacheServerConfigInfo> locationCacheServerMap = cacheServerMap.get(serverName);
		if (locationCacheServerMap != null) {
			return locationCacheServerMap.values().iterator().next().basicInfo.getServerI().byteValue();
		}
		throw new IllegalArgumentException("unknown serverName [" + serverName + "]");
	}

	/**
	 * Uses regionMap, so for a path shared by several locations this is the last indexed
	 * definition.
	 */
	public byte getRegionI(String regionPath) {
		RegionComplexType region = regionMap.get(regionPath);
		if (region != null) {
			return region.getRegionI().byteValue();
		}
		throw new IllegalArgumentException("unknown region [" + regionPath + "]");
	}
	
	/**
	 * Searches only the current location, case-insensitively. A region with no model ID fails on
	 * unboxing to short with NullPointerException.
	 */
	public short getModelID(String regionPath) {
		for (CacheComplexType cache : getCurrentLocation().getCaches()) {
			for (RegionComplexType region : cache.getRegion()) {
				if(regionPath.equalsIgnoreCase(region.getPath())){
					return region.getModelID();
				}
			}
		}
		throw new IllegalArgumentException("unknown region [" + regionPath + "]");
	}

	public byte getLocationI(String locationName) {
		for (LocationComplexType location : globalRoot.getLocation()) {
			if (location.getName().equals(locationName)) {
				return location.getLocationI();
			}
		}
		throw new IllegalArgumentException("unknown locationName [" + locationName + "]");
	}

	public String getFunctionId() {
		return globalRoot.getFunctionid();
	}

	/**
	 * Decrypts the configured password on the first call and returns the cached value afterwards.
	 * If decryption throws, the slot stays null and the next call retries.
	 */
	public String getPassword() throws Exception {
		synchronized (password) {
			if (password[0] == null) {
				password[0] = CommonUtilities.EncryptionUtil.decrypt(globalRoot.getPassword());
			}
		}
		return password[0];
	}

	/**
	 * Uses the location daemon host of the current location, which this call resolves afresh.
	 */
	public String getLocationDeamonJMXUrl() {
		return String.format(JMX_URL_PATTERN, getCurrentLocation().getLocationDaemonHost(), globalRoot.getJmxPort(),
				LOCATION_DAEMON_JMX_URL_PATH);
	}
	/**
	 * Matches the location name case-insensitively. An unknown name throws
	 * IllegalArgumentException.
	 */
	public String getLocationDaemonJMXUrl(String local) {
		for (LocationComplexType location: globalRoot.getLocation()){
			if(location.getName().equalsIgnoreCase(local)){
				return String.format(JMX_URL_PATTERN, location.getLocationDaemonHost(), globalRoot.getJmxPort(),
					LOCATION_DAEMON_JMX_URL_PATH);
			}
		}
		throw new IllegalArgumentException("no such location exist ");
		
	}

	/**
	 * Builds the URL for this machine from Constants.HOSTFQDN, not from a configured host name.
	 */
	public String getMachineDaemonJMXUrl() {
		return String.format(JMX_URL_PATTERN, Constants.HOSTFQDN, globalRoot.getJmxPort(),
				MACHINE_DAEMON_JMX_URL_PATH);
	}

	/**
	 * Matches when a configured host contains the argument as a substring, so "h1" matches "h10".
	 * With several matches, HashMap order decides which key is used.
	 */
	public String getMachineDaemonJMXUrl(String hostname) {
		for (String key : hostMap.keySet()) {
			if (key.contains(hostname)) {
				return String.format(JMX_URL_PATTERN, key, globalRoot.getJmxPort(), MACHINE_DAEMON_JMX_URL_PATH);
			}
		}
		throw new IllegalArgumentException("unknown hostname [" + hostname + "]");
	}

	/**
	 * Returns the comma-joined endpoint list built by CacheServerConfigInfo. An unknown server and
	 * an unknown location for a known server throw with different messages.
	 */
	public String getEndpoints(String location, String serverName) {
		Map<String, CacheServerConfigInfo> locationCacheServerMap = cacheServerMap.get(serverName);
		if (locationCacheServerMap != null) {
			CacheServerConfigInfo cacheServerConfig = locationCacheServerMap.get(location);
			if (cacheServerConfig != null) {
				return cacheServerConfig.endPoints;
			}
			throw new IllegalArgumentException("no location [" + location + "] defined for serverName [" + serverName
					+ "]");
		} else {
			throw new IllegalArgumentException("unknown serverName [" + serverName + "]");
		}
	}

	/**
	 * Compares serverI against the first entry of each server's location map and returns that
	 * map's first key. Both come from the same HashMap iteration, so they belong together. A
	 * server in several locations yields only one of them.
	 */
	public String getLocationName(byte serverI) {
		for (Map<String, CacheServerConfigInfo> cacheServer : cacheServerMap.values()) {
			if (serverI == cacheServer.values().iterator().next().basicInfo.getServerI().byteValue()) {
				return cacheServer.keySet().iterator().next();
			}
		}
		throw new IllegalArgumentException("unknown serverI [" + serverI + "]");
	}

	/**
	 * Same matching rule as getLocationName(byte), but returns the configured server name.
	 */
	public String getServerName(byte serverI) {
		for (Map<String, CacheServerConfigInfo> cacheServer : cacheServerMap.values()) {
			CacheServerConfigInfo cacheInfo = cacheServer.values().iterator().next();
			if (serverI == cacheInfo.basicInfo.getServerI().byteValue()) {
				return cacheInfo.basicInfo.getServerName();
			}
		}
		throw new IllegalArgumentException("unknown serverI [" + serverI + "]");
	}

	/**
	 * Linear scan of regionMap comparing narrowed byte values. If several regions share a number,
	 * HashMap order decides.
	 */
	public String getRegionPath(byte regionI) {
		for (RegionComplexType region : regionMap.values()) {
			if (regionI == region.getRegionI().byteValue()) {
				return region.getPath();
			}
		}
		throw new IllegalArgumentException("unknown regionI [" + regionI + "]");
	}

	public List<EMSConfigInfo> getEMSListByLocation(String location) {
		List<EMSConfigInfo> ret = locationEMSMap.get(location);
		if (ret != null) {
			return ret;
		}
		throw new IllegalArgumentException("unknown location [" + location + "]");
	}

	public HostConfigInfo getHostConfigInfo(String host) {
		HostConfigInfo hostInfo = hostMap.get(host);
		if (hostInfo != null) {
			return hostInfo;
		}
		throw new IllegalArgumentException("unknown host [" + host + "]");
	}

	public Collection<String> getHostsByLocation(String location) {
		Collection<String> ret = locationHostMap.get(location);
		if (ret != null) {
			return ret;
		}
		throw new IllegalArgumentException("unknown location [" + location + "]");
	}

	public List<CacheServerInstanceConfigInfo> getCacheServerInstancesByHost(String host) {
		List<CacheServerInstanceConfigInfo> ret = hostCacheServerInstanceMap.get(host);
		if (ret != null) {
			return ret;
		}
		throw new IllegalArgumentException("unknown host [" + host + "]");
	}
	
	/**
	 * Looks through every location of the server for instances whose host starts with the
	 * argument. It removes every "Server" substring from the name, so "TradeServer2" becomes
	 * "Trade2". The TreeSet sorts names as strings. An unknown server throws NullPointerException.
	 */
	public Collection<String> getServerInstanceNames(String host, String serverName) {
		Set<String> instanceNameList = new TreeSet<String>();
		for (CacheServerConfigInfo cache : cacheServerMap.get(serverName).values()) {
			for (CacheInstanceComplexType instance : cache.basicInfo.getCacheInstances()) {
				if (instance.getHost().startsWith(host)) {
					instanceNameList.add(instance.getName().replace("Server", ""));
				}
			}
		}

		return instanceNameList;
	}
	
	/**
	 * The location must exist under its exact name, and the server must be known. Location keys
	 * are then compared case-insensitively, and the instance numbers are returned in ascending
	 * order.
	 */
	public Collection<Integer> getServerInstanceNums(String locationName,String serverName) {
		Set<Integer> instanceNumList = new TreeSet<Integer>();
		LocationComplexType location=locationMap.get(locationName);
		if (location==null){
			throw new IllegalArgumentException("now such location exist.....");
		}
		Map<String,CacheServerConfigInfo> map=cacheServerMap.get(serverName);
		if(map==null){
			throw new IllegalArgumentException("argunment"+serverName+" is not correct");
		}
		
		for(Map.Entry<String, CacheServerConfigInfo> serverMap:cacheServerMap.get(serverName).entrySet()){
			if(serverMap.getKey().equalsIgnoreCase(locationName)){
				for(CacheInstanceComplexType instance:serverMap.getValue().basicInfo.getCacheInstances()){
					instanceNumList.add(instance.getInstanceNum().intValue());
				}
			}
		}

		return instanceNumList;
	}

	/**
	 * Returns the live key set of cacheServerMap, which includes "Proxy" when such a cache is
	 * configured.
	 */
	public Collection<String> getDspServers() {
		return cacheServerMap.keySet();
	}

	public int getDaemonJmxPort() {
		return globalRoot.getJmxPort();
	}
	
	public String getAppEnv() {
		return globalRoot.getEnv(); 
	}
	
	/**
	 * Contains at most "Proxy", and only when the current location defines it.
	 */
	public Collection<String> getProxyServers(){
		return this.proxyServerMap.keySet();
	}
	
	public String getProxyEndPointByServerName(String serverName){
		return this.proxyServerMap.get(serverName);
	}
	
	/**
	 * Takes one endpoint such as "server2=h2:40405". The host is the text between '=' and ':',
	 * giving "h2". The instance name is found through instanceMap. The port is the cache's own JMX
	 * port in the current location, falling back to the shared daemon port. The result is the JMX
	 * URL for that instance name on that host and port.
	 */
	public String getServerJmxUrl(String endpoint) {
		logger.debug("endpoint is: " + endpoint);
		if(endpoint.contains(",")){
			throw new IllegalArgumentException("endpoint can't contain \",\"");
		}
		// Trimming comes after the comma check, and the trimmed string must then equal an
		// instanceMap key exactly for the lookups to succeed.
		endpoint=endpoint.trim();
		String host = endpoint.substring(endpoint.indexOf("=") + 1, endpoint.indexOf(":"));
		String serverInstanceName = getServerInstanceByEndpoint(endpoint);
		String serverName=getServerNameByEndpoint(endpoint);
		Integer JMXport = checkJMXPort(serverName)!=null?checkJMXPort(serverName):getDaemonJmxPort();
		return "service:jmx:rmi:///jndi/rmi://" + host + ":" + JMXport+"/"+serverInstanceName;
	}
	
	/**
	 * Looks only in the current location, comparing server names case-insensitively. It returns
	 * null when no cache matches or when the matching cache sets no port.
	 */
	private Integer checkJMXPort(String serverName){
		LocationComplexType location=locationMap.get(this.getCurrentLocation().getName());
		for (CacheComplexType cache: location.getCaches()){
			if (cache.getServerName().equalsIgnoreCase(serverName)){
				if(cache.getJmxPort()!=null){
					return cache.getJmxPort();
				}
				
			}
		}
		return null;
	}

	/**
	 * Splits a comma-joined list such as the one from getEndpoints and converts each entry in
	 * order. Any entry that matches no instance makes the whole call throw.
	 */
	public List<String> getServerJmxUrls(String endpoints) {
		List<String> urlList = new ArrayList<String>();
		for (String endpoint : endpoints.split(",")) {
			urlList.add(getServerJmxUrl(endpoint));
		}
		return urlList;
	}
	
	/**
	 * Finds the host's location through the same prefix rule as getLocationByMachine. It returns
	 * the first server in config order whose region path matches exactly. The host lookup runs
	 * once per location in the loop.
	 */
	public String getServerNameByRegionPath(String host, String regionPath){
		for (String location: locationMap.keySet()){
			if (this.getLocationNamebyMachine(host).equals(location)){
				for(CacheComplexType cache:locationMap.get(location).getCaches()){
					for(RegionComplexType region:cache.getRegion()){
						if(regionPath.equals(region.getPath())){
							return cache.getServerName();
						}
					}
				}
			}	
		}
		throw new IllegalArgumentException("host or regionpath is invalid");
	}
	
	/**
	 * Searches servers and their locations in HashMap order. It throws IllegalArgumentException
	 * when no instance map contains the endpoint.
	 */
	public String getServerNameByEndpoint(String endpoint){
		for(String serverName: cacheServerMap.keySet()){
			Map<String, CacheServerConfigInfo> map= cacheServerMap.get(serverName);
			for(String location:map.keySet()){
				// An exact lookup of the single endpoint among the server's instances.
				if(map.get(location).getInstance(endpoint)!=null){
					return serverName;
				}
			}
		}
		throw new IllegalArgumentException("can't find server for "+endpoint);
	}
	
	/**
	 * Returns the configured instance name for the endpoint, such as the name used in the last
	 * segment of the JMX URL built by getServerJmxUrl.
	 */
	public String getServerInstanceByEndpoint(String endpoint){
		for(String serverName:cacheServerMap.keySet()){
			Map<String,CacheServerConfigInfo> map=cacheServerMap.get(serverName);
			for(String location:map.keySet()){
				// Like getServerNameByEndpoint, this is an exact map lookup on one endpoint
				// entry.
				if (map.get(location).getInstance(endpoint)!=null){
					return map.get(location).getInstance(endpoint);
				}
			}
		}
		throw new IllegalArgumentException("can't find server for "+endpoint);
	}
	/**
	 * Like getRegions(location, serverName) with the current location. getLocation is evaluated
	 * for each configured location, so a host outside the configuration throws
	 * IllegalStateException.
	 */
	public List<String> getRegions(String serverName) {
		List<String> pathList = new ArrayList<String>();
		for (LocationComplexType location : globalRoot.getLocation()) {
			if (location.getName().equals(getLocation())) {
				for (CacheComplexType cache : location.getCaches()) {
					if (cache.getServerName().equals(serverName)) {
						for (RegionComplexType region : cache.getRegion()) {
							pathList.add(region.getPath());
						}
					}
				}
			}
		}
		return pathList;
	}
    /**
     * Like getRegions(location, serverName), with the location found from the machine name by
     * prefix match.
     */
    public List<String> getRegionsByMachine(String serverName,String machine) {
		List<String> pathList = new ArrayList<String>();
		for (LocationComplexType location : globalRoot.getLocation()) {
			if (location.getName().equals(getLocationNamebyMachine(machine))) {
				for (CacheComplexType cache : location.getCaches()) {
					if (cache.getServerName().equals(serverName)) {
						for (RegionComplexType region : cache.getRegion()) {
							pathList.add(region.getPath());
						}
					}
				}
			}
		}
		return pathList;
	}
	
	/**
	 * Compares the int argument with the widened short model ID. Regions without a model ID are
	 * skipped, and the location name matches case-insensitively.
	 */
	public List<String> getRegionPathsByModelID(int modelId,String location){
		List<String> regionPaths=new ArrayList<String>();
		for(LocationComplexType locationType:globalRoot.getLocation()){
			if(locationType.getName().equalsIgnoreCase(location)){
				for(CacheComplexType cacheType:locationType.getCaches()){
					for(RegionComplexType regionType:cacheType.getRegion()){
						if(regionType.getModelID()!=null&&regionType.getModelID().shortValue()==modelId){
							regionPaths.add(regionType.getPath());
						}
					}
				}
			}
		}
		return regionPaths;
	}
	
	/**
	 * Hosts of the server in the current location, with a host repeated once per instance. It
	 * returns null if the server is absent there, and throws NullPointerException if the server is
	 * unknown.
	 */
	public List<String> getServerHosts(String serverName) {
		return serverHostMap.get(serverName).get(getLocation());
	}
	
	public List<CacheServerInfo> getGlobalCacheInfo() {
		return cacheInfo;
	}

	public List<String> getLocations() {
		List<String> locationName = new ArrayList<String>();
		for (LocationComplexType location : globalRoot.getLocation()) {
			locationName.add(location.getName());
		}
		return locationName;
	}
	
	/**
	 * Uses the LocationConfig built at load time. An unknown or differently cased name finds no
	 * entry and throws NullPointerException.
	 */
	public MBeanServerConnectionResource getConnectionResourcebyLocation(String location){
		return locationDaemonMap.get(location).getMBeanServerConnectionResource();
	}

	// key: endpoints of the source location; value: endpoints of the other locations joined by '|'
	public Map<String, String> getEMSGlobalByRegion(String regionPath,String serverName) {
		Map<String, String> global = new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		String source = null;
		// A location whose region has the "emsGblGatewayDef" hub reference is the source; each
		// other location holding the region adds its endpoints and a '|'. Region in A (source), B
		// and C gives {endpointsA: "endpointsB|endpointsC"}. '|' separates locations because
		// endpoint lists already use commas. If several locations are sources, the last one wins.
		for (LocationComplexType location : globalRoot.getLocation()) {
			for (CacheComplexType cache : location.getCaches()) {
				for (RegionComplexType region : cache.getRegion()) {
					if (regionPath.equals(region.getPath())) {
						if (region.getHubRefs().contains("emsGblGatewayDef")) {
							source = getEndpoints(location.getName(), serverName);
						} else {
							sb.append(getEndpoints(location.getName(), serverName)).append("|");
						}
					}
				}
			}
		}
		// The map is also empty when the region exists only in the source location, because
		// nothing was appended.
		if (source == null) {
			return global;
		}
		if (null != sb && sb.length() > 0) {
			global.put(source, sb.toString().substring(0, sb.toString().lastIndexOf("|")));
		}
		return global;
	}
	
	/**
	 * Returns the first location in config order whose region with this exact path carries the
	 * "emsGblGatewayDef" hub reference. Otherwise it throws RuntimeException, which
	 * getLocationByRegion catches.
	 */
	public String getFromLocation(String regionPath){
		for (LocationComplexType location : globalRoot.getLocation()) {
			for (CacheComplexType cache : location.getCaches()) {
				for (RegionComplexType region : cache.getRegion()) {
					if (regionPath.equals(region.getPath())){
						if (region.getHubRefs().contains("emsGblGatewayDef")) {
							return location.getName();
						}
					}
				}
			}
		}
		throw new RuntimeException("this region without global or argenment is not correct");
	}
	
	/**
	 * Joins, with commas, the locations that hold the region without that hub reference, for
	 * example "B,C". It throws RuntimeException when there are none, including when the path is
	 * unknown.
	 */
	public String getTargetLocation(String regionPath){
		StringBuffer sb = new StringBuffer();
		for (LocationComplexType location : globalRoot.getLocation()) {
			for (CacheComplexType cache : location.getCaches()) {
				for (RegionComplexType region : cache.getRegion()) {
					if (regionPath.equals(region.getPath())){
						if (region.getHubRefs().contains("emsGblGatewayDef")) {
							
						}
						else {
							sb.append(location.getName()).append(",");
						}
					}
				}
			}
		}
		if(sb.length()==0){
			throw new RuntimeException("this region without global or argenment is not correct");
		}else {
			return sb.toString().substring(0, sb.toString().lastIndexOf(","));
		}
	}
	
	/**
	 * Upper-cases the argument before the locationMap lookup. It returns the distinct instance
	 * hosts of all caches in that location, sorted.
	 */
	public Set<String> getMachinesByLocation(String location){
		Set<String>  hostname = new TreeSet<String>();
		LocationComplexType locat=locationMap.get(location.toUpperCase());
		if (locat==null){
			throw new IllegalArgumentException("argument "+location+" is not valid");
		}
		for (CacheComplexType cache:locat.getCaches()){
			for(CacheInstanceComplexType instance:cache.getCacheInstances()){
				hostname.add(instance.getHost());
			}
		}
		return hostname;
	}
	
	/**
	 * For each matching server, appends the instance value to every hub name. If the value is at
	 * least the instance count, it is replaced by that count, so 2 instances with instance 5 turn
	 * hub "H" into "H2". Values below the count, including negative ones, pass unchanged.
	 */
	public List<String> getGateWaysByServer(String locationName, String serverName, int instance){
		List<String> hubList=new ArrayList<String>();
		LocationComplexType locat=locationMap.get(locationName.toUpperCase());
		if (locat==null){
			throw new IllegalArgumentException("argument "+locationName+" is not invalid");
		}
		for (CacheComplexType cache : locat.getCaches()) {
			if(cache.getServerName().equalsIgnoreCase(serverName)){
				instance=cache.getCacheInstances().size()<=instance?cache.getCacheInstances().size():instance;//cap at the number of configured instances
				for(HubComplexType hub:cache.getHub()){
					hubList.add(hub.getHubName()+instance);
				}
			}
		}
				
		return hubList;
	}
	
	/**
	 * Returns the database username, password and URL exactly as stored in the configuration,
	 * under those three keys. A location without a database entry throws NullPointerException.
	 */
	public Map<String,String> getDBInfos(String location){
		Map<String,String> map=new HashMap<String,String>();
		LocationComplexType locat=locationMap.get(location.toUpperCase());
		if (locat==null){
			throw new IllegalArgumentException("no such location "+location+" exist ");
		}
		DBComplexType db=locat.getDb();
		map.put("username", db.getUsername());
		map.put("password", db.getPassword());
		map.put("url", db.getUrl());
		return map;
		
	}
	
	/**
	 * Server names of the location's caches in config order, with the argument upper-cased before
	 * lookup.
	 */
	public List<String> getServersByLocation(String location){
		List<String> serverNames= new ArrayList<String>();
		LocationComplexType locat=locationMap.get(location.toUpperCase());
		if (locat==null){
			throw new IllegalArgumentException("no such location "+location+" exist ");
		}
		for (CacheComplexType cache : locat.getCaches()){
			serverNames.add(cache.getServerName());
		}
		return serverNames;
	}
	
	/**
	 * Unlike its neighbours this has no null check, so an unknown name, or one not stored in upper
	 * case, throws NullPointerException.
	 */
	public List<String> getAllRegions(String location){
		List<String> regions= new ArrayList<String>();
		LocationComplexType locat=locationMap.get(location.toUpperCase());
		for (CacheComplexType cache : locat.getCaches()){
			for(RegionComplexType region:cache.getRegion()){
				regions.add(region.getPath());
			}
		}
		return regions;
	}
	
	/**
	 * Searches the current location case-insensitively and returns "" when the table has no name.
	 * A region with no table element throws NullPointerException.
	 */
	public String getTableNameByRegion(String regionPath){
		for (CacheComplexType cache : getCurrentLocation().getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.getTable().getName()!=null?region.getTable().getName():"";
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	/**
	 * Like the one-argument form, but in the location found by case-insensitive name through
	 * getLocationByName.
	 */
	public String getTableNameByRegion(String location,String regionPath){
		for (CacheComplexType cache : this.getLocationByName(location).getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.getTable().getName()!=null?region.getTable().getName():"";
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	/**
	 * First maps each region path to a location that defines it; for a path in several locations,
	 * the last one listed wins. It then reads the table name from that location. All location
	 * names must be stored in upper case, since getAllRegions upper-cases them.
	 */
	public Map<String,String> getRegionMap2Table(){
		Map<String,String> regions=new HashMap<String,String>();
		for (String location: this.getLocations()){
			for(String region: this.getAllRegions(location)){
				regions.put(region, location);
			}
		}
		Map<String,String> map=new HashMap<String,String>();
		for (String region:regions.keySet()){
			map.put(region, getTableNameByRegion(regions.get(region),region));
		}		
		return map;
	}
	
	/**
	 * Describes each region in one of three forms. A region without a global source gives
	 * "src=A,B;isDBEnable=true", listing every location that has it. A source with targets gives
	 * "src=A;des=B,C;isDBEnable=false". A source alone gives "src=A;isDBEnable=…".
	 */
	public Map<String, String> getLocationByRegion(){
		Map<String,String> regions=new HashMap<String,String>();
		Map<String,Set<String>> regByLocation=new HashMap<String,Set<String>>();
		for (String location: this.getLocations()){
			for(String region: this.getAllRegions(location)){
				regions.put(region, location);
				if (regByLocation.containsKey(region)){
					regByLocation.get(region).add(location);
				}
				else{
					Set<String> set=new HashSet<String>();
					set.add(location);
					regByLocation.put(region, set);
				}
			}
		}
		
		Map<String,String> result=new HashMap<String,String>();
		String source;
		String destination;
		for (String region:regions.keySet()){
			String str="src=";
			// The DB flag comes from the location kept for the region in the first pass, the last
			// one listed that defines it.
			boolean isDBEnable=isDBEnableByRegion(regions.get(region),region);
			try {
				source=getFromLocation(region);
			}catch (RuntimeException e){
				// Order of the listed locations follows the HashSet, not config order.
				for(String location:regByLocation.get(region)){
					str=str+location+",";
				}
				// Drops the trailing comma. The set always holds at least one location, so the
				// string is never just "src=".
				str=str.substring(0, str.length()-1);
				str=str+";isDBEnable="+isDBEnable;
				result.put(region, str);
				continue;
			}
			
			try{
				destination=getTargetLocation(region);
				str="src="+source+";"+"des="+destination;
			}catch(RuntimeException e){
				str="src="+source;
			}
			str=str+";isDBEnable="+isDBEnable;
			result.put(region, str);
		}
		
		return result;
	}
	
	/**
	 * Searches the current location case-insensitively and returns the enum's value string.
	 */
	public String getCachePolicyByRegion(String regionPath){
		for (CacheComplexType cache : getCurrentLocation().getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.getCachePolicy().value();
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	/**
	 * Same lookup as getCachePolicyByRegion, returning the data category value.
	 */
	public String getCacheCategoryByRegion(String regionPath){
		for (CacheComplexType cache : getCurrentLocation().getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.getDataCategory().value();
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	/**
	 * Matches instances in the current location whose name contains serverName and whose number
	 * equals the parsed byte. A non-numeric instanceNumber, or one outside -128..127, throws
	 * NumberFormatException. When nothing matches, it logs an error and returns -1.
	 */
	public Integer getBridgePort(String serverName,String instanceNumber){
		for(CacheComplexType cache:locationMap.get(getCurrentLocation().getName()).getCaches()){
			for(CacheInstanceComplexType instance:cache.getCacheInstances()){
				if(instance.getName().contains(serverName) && instance.getInstanceNum().byteValue()==Byte.parseByte(instanceNumber)){
					return instance.getBridgeServerPort();
				}
			}
		}
		logger.error("unknown instance [" + serverName+ instanceNumber + "]");
		return -1;
	}
	
	/**
	 * Returns the failover locations value of the region in the current location, matched
	 * case-insensitively.
	 */
	public String getFailover(String regionPath){
		for (CacheComplexType cache : getCurrentLocation().getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.getFailoverLocations();
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	/**
	 * Current-location form; the two-argument form below looks in a named location.
	 */
	public boolean isDBEnableByRegion(String regionPath){
		for (CacheComplexType cache : getCurrentLocation().getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.isEnableDB();
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	public boolean isDBEnableByRegion(String location,String regionPath){
		for (CacheComplexType cache : this.getLocationByName(location).getCaches()) {
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath())){
					return region.isEnableDB();
				}
			}
		}
		throw new IllegalArgumentException("no such region "+ regionPath+" exist");
	}
	
	/**
	 * Builds a new resource from a fresh case-insensitive URL lookup, unlike
	 * getConnectionResourcebyLocation, which reuses the URL stored at load time.
	 */
	public MBeanServerConnectionResource getLocationConnect(String location) {
	    return new MBeanServerConnectionResource(new DefaultJMXResourceCallback(this.getLocationDaemonJMXUrl(location)));
	}
	

	/**
	 * Gives the same result as getCacheCategoryByRegion, reached through locationMap.
	 */
	public String getDataCategory(String regionPath){
		LocationComplexType location = locationMap.get(getCurrentLocation().getName());
		if (location == null) throw new IllegalArgumentException("location not exist in config file");
		for (CacheComplexType cache : location.getCaches())
			for (RegionComplexType region : cache.getRegion()){
				if (regionPath.equalsIgnoreCase(region.getPath()))
					return region.getDataCategory().value();
			}
		throw new IllegalArgumentException("regionPath " + regionPath + " is invalid");
	}

	/**
	 * Any path ending in "_ROLLBACK" returns "LONG" without a configuration lookup. Other paths
	 * must match exactly, with case, in the current location, or IllegalArgumentException is
	 * thrown.
	 */
	public String getKeyType(String regionPath) {
		
		if (regionPath != null && regionPath.endsWith("_ROLLBACK"))
			return "LONG";
		LocationComplexType location = locationMap.get(getCurrentLocation().getName());
		for (CacheComplexType cache : location.getCaches())
			for (RegionComplexType regionConfig : cache.getRegion()){
					if (regionConfig.getPath().equals(regionPath))
						return regionConfig.getKeyType().value();
				}
		throw new IllegalArgumentException("regionPath " + regionPath + " is invalid");
	}
	
	/**
	 * Builds both (location, server) to models maps on two threads and waits for both. If
	 * interrupted while waiting, it prints the trace and continues with whatever the maps hold.
	 * Each key of the new configuration gets a list of model IDs that are new there or changed.
	 * Keys present only in the old configuration are not reported.
	 */
	public static LSMap<LSSimpleType, List<Short>> getModelIDDiff(DSPGlobalInfoUtil oldUtil, DSPGlobalInfoUtil newUtil){	
		LSMap<LSSimpleType, List<Short>> retMap = new LSMap<LSSimpleType, List<Short>>();
		GlobalInfoUtilProcessor oldUtilProc = new GlobalInfoUtilProcessor(oldUtil);
		GlobalInfoUtilProcessor newUtilProc = new GlobalInfoUtilProcessor(newUtil);
		oldUtilProc.start();
		newUtilProc.start();
		try {
			oldUtilProc.join();
			newUtilProc.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Map<LSSimpleType, List<ModelComplexType>> oldModelMap = oldUtilProc.getLSModelMap();
		Map<LSSimpleType, List<ModelComplexType>> newModelMap = newUtilProc.getLSModelMap();
		
		Set<LSSimpleType> oldSet = oldModelMap.keySet();
		Set<LSSimpleType> newSet = newModelMap.keySet();
		
		// Example: key (A, Trade) absent from the old map lists all its model IDs. A key present
		// in both lists only IDs missing from the old list or flagged by isModelModified. A key
		// with nothing changed maps to an empty list.
		for (LSSimpleType set : newSet){
			List<Short> modelIDs = new ArrayList<Short>();
				
			if (!oldSet.contains(set)) {
				
				List<ModelComplexType> types = newModelMap.get(set);
				
				// A null list marks a location without servers or a server without regions. The
				// key is skipped and gets no entry in the result.
				if (types == null)
					continue;
				
				for (ModelComplexType type : types){
					if (type == null)
						continue;
					
					Short s = java.lang.Short.parseShort(type.getModelID());
					
					// The list stays free of duplicates when several regions of one server share a
					// model.
					if (!modelIDs.contains(s))
						modelIDs.add(s);
				}
			}
			else {
				
				List<ModelComplexType> oldList = oldModelMap.get(set);
				List<ModelComplexType> newList = newModelMap.get(set);
	
				if (newList == null)
					continue;
				
				for (ModelComplexType newModel : newList){
					if (newModel == null)
						continue;
					
					ModelComplexType oldModel = getSameModelInOldById(newModel.getModelID(), oldList);
					
					if (oldModel == null){
						Short s = java.lang.Short.parseShort(newModel.getModelID());
						
						if (!modelIDs.contains(s))
							modelIDs.add(s);
						continue;
					}
					
					if (isModelModified(oldModel, newModel)){
						Short s = java.lang.Short.parseShort(newModel.getModelID());
						
						if (!modelIDs.contains(s))
							modelIDs.add(s);
					}
						
				}
			}
			retMap.put(set, modelIDs);
		}
		
		return retMap;
	}
	/**
	 * IDs are compared as strings, so "07" and "7" do not match. A null list (a server that had no
	 * regions) or a null slot (a region without a known model) holds no match.
	 */
	public static ModelComplexType getSameModelInOldById(String id, List<ModelComplexType> olds){
		if (olds == null)
			return null;
		for (ModelComplexType old : olds){
			if (old != null && old.getModelID().equals(id))
				return old;
		}
		return null;
	}
	
	/**
	 * Compares fields by position. A new model with more fields counts as modified, while fewer
	 * fields does not. For each new field only the index flag, the retired flag and the length
	 * string are compared; name, type, order, truncate and key flags are not.
	 */
	public static boolean isModelModified(ModelComplexType oldModel, ModelComplexType newModel){
		List<ModelFieldComplexType> newFields = newModel.getField();
		List<ModelFieldComplexType> oldFields = oldModel.getField();
		
		if (newFields.size() > oldFields.size())
			return true;
		
		for (int i=0; i<newFields.size(); i++){
			ModelFieldComplexType newField = newFields.get(i);
			ModelFieldComplexType oldField = oldFields.get(i);
			
			if (newField.isIsIndex() != oldField.isIsIndex())
				return true;
			
			if (newField.isRetired() != oldField.isRetired())
				return true;
			
			if (!newField.getLength().equals(oldField.getLength()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Looks up the location by exact name, and an unknown name throws NullPointerException. It
	 * returns the model for the first exact region match, or null when the region is absent or its
	 * model ID has no model.
	 */
	public ModelComplexType getModelbyRegion(String region,String location){
		LocationComplexType locationConfig = locationMap.get(location);
		
		for ( CacheComplexType cacheConfig :locationConfig.getCaches()){
			for ( RegionComplexType regionConfig : cacheConfig.getRegion()){
				if (regionConfig.getPath().equals(region)){
					return modelInfo.get(regionConfig.getModelID());
				}
			}
		}
		return null;
	}
	
	/**
	 * Composite key of location and server used by LSMap and GlobalInfoUtilProcessor. Server may
	 * be null to mark a location with no servers, but location must not be null.
	 */
	public static class LSSimpleType {
		private String location;
		private String server;
		
		public LSSimpleType(String location, String server){
			this.location = location;
			this.server = server;
		}
		
		public String getLocation(){
			return location;
		}
		
		public String getServer(){
			return server;
		}
		
		@Override
		public boolean equals(Object obj){
			// Casts the argument without a type check, so comparing with a different type throws
			// ClassCastException.
			if (this.location.equals(((LSSimpleType)obj).getLocation()) && (this.server == null ? ((LSSimpleType)obj).getServer() == null : this.server.equals(((LSSimpleType)obj).getServer())))
				return true;
			else
				return false;
		}
		
		@Override
		public int hashCode(){
			// Adds the two hashes, treating a null server as 0, which is consistent with equals.
			return this.location.hashCode() + (this.server == null ? 0 : this.server.hashCode());
		}
	}
	
	public DSPGlobalComplexType getRooot() {
		return globalRoot;
	}
	
	/**
	 * The name LSSimpleType here is a type variable, so the key type is whatever the caller
	 * supplies. The extra get always builds a real DSPGlobalInfoUtil.LSSimpleType key from the two
	 * strings.
	 */
	public static class LSMap<LSSimpleType, V> extends HashMap<LSSimpleType, V>{

		private static final long serialVersionUID = 1L;
		
		public V get(String location, String server){
			return super.get(new DSPGlobalInfoUtil.LSSimpleType(location, server));
		}
	}
	
	/**
	 * Thread that reads one configuration into a (location, server) to models map. The map is only
	 * safe to read after join, as getModelIDDiff does.
	 */
	public static class GlobalInfoUtilProcessor extends Thread {
		private DSPGlobalInfoUtil infoUtil;
		private Map<LSSimpleType, List<ModelComplexType>> lsModelsMap;
		
		public GlobalInfoUtilProcessor(DSPGlobalInfoUtil infoUtil){
			this.infoUtil = infoUtil;
			this.lsModelsMap = new HashMap<LSSimpleType, List<ModelComplexType>>();
		}
		
		public Map<LSSimpleType, List<ModelComplexType>> getLSModelMap(){
			return lsModelsMap;
		}
		
		public void run(){
			super.run();
			
			
			List<String> locationList = infoUtil.getLocationList();
			
			if (locationList.isEmpty())
				return;
			
			for (String location : locationList) {
				List<String> serverList = infoUtil.getServersByLocation(location);
				if (serverList.isEmpty()){
					// A null value marks a location without servers. getModelIDDiff skips such
					// keys.
					lsModelsMap.put(new LSSimpleType(location, null), null);
					continue;
				}
				
				for (String server : serverList){
					List<String> regionList = infoUtil.getRegions(location, server);
					if (regionList.isEmpty()){
						lsModelsMap.put(new LSSimpleType(location, server), null);
						continue;
					}
					
					List<ModelComplexType> modelList = new ArrayList<ModelComplexType>();
					
					for (String region : regionList){
						// May add null when the region has no known model. getSameModelInOldById
						// and getModelIDDiff skip null entries.
						modelList.add(infoUtil.getModelbyRegion(region, location));
						try {
							// Pauses 30 ms after each region, so a run takes at least 30 ms per
							// region. An interrupt is printed and the loop continues.
							sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					lsModelsMap.put(new LSSimpleType(location, server), modelList);
				}
			}
		}
	}
	/**
	 * Returns the location whose region with the given path refers to the global EMS gateway,
	 * or an empty string if there is none.
	 * @param path
	 * @return
	 */
	public String getSourceLocationByRegionPath(String path){
		// Unlike getFromLocation, this matches the path case-insensitively and returns "" instead
		// of throwing.
		for (LocationComplexType location : globalRoot.getLocation()) {
			for (CacheComplexType cache : location.getCaches()) {
				for (RegionComplexType region : cache.getRegion()) {
					if (region.getPath().equalsIgnoreCase(path)){
						if (region.getHubRefs().contains("emsGblGatewayDef")) 
							return location.getName();
					}
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Returns the object created at the end of init from this fully indexed instance.
	 */
	public GlobalReferenceDataInfo getGlobalReferenceInfo(){
		return this.outsideReference;
	}
	
}
