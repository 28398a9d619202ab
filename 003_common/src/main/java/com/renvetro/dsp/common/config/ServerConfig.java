/*
 * Holds one server's configuration: its identity (name, server index, location), environment, JMX
 * port, instance list, DB service settings and region configurations. Regions enter only through
 * addRegion, which stores each one under its full path and indexes its region byte in one of two
 * maps, chosen by whether its version is DSP3. The byte lookups then resolve through the path map.
 * The region maps are ConcurrentHashMaps, while the other fields are plain unsynchronized setters
 * and getters.
 */
package com.renvetro.dsp.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConfig {
	
	private String name;
	private byte serverI;
	private String[] initializers;

	private InstanceConfig[] instances;
	/**
	 * Stays -1 until setLocationI is called.
	 */
	private byte locationI = -1;
	private String locationName;

	private Env env;
	private int jmxPort; 
	private boolean isPersistingPartitionedData;

	private Map<String, String> dbServiceConfig;

	/**
	 * <pre>
	 * desc : initialization java class
	 * </pre>
	 */
	public String[] getInitializers() {
		return initializers;
	}

	/**
	 * <pre>
	 * desc : check whether the data of partition regions is persisted.
	 * </pre>
	 */
	public boolean isPersistingPartitionedData() {
		return isPersistingPartitionedData;
	}
	public void setPersistingPartitionedData(boolean isPersistingPartitionedData) {
		this.isPersistingPartitionedData = isPersistingPartitionedData;
	}

	public void setInitializers(String[] initializers) {
		this.initializers = initializers;
	}

	public byte getLocationI() {
		return locationI;
	}

	public Map<String, String> getDbServiceConfig() {
		return dbServiceConfig;
	}

	public void setDbServiceConfig(Map<String, String> dbServiceConfig) {
		this.dbServiceConfig = dbServiceConfig;
	}

	public void setLocationI(byte locationI) {
		this.locationI = locationI;
	}

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Env getEnv() {
		return env;
	}

	public void setEnv(Env env) {
		this.env = env;
	}

	public int getJmxPort() {
		return jmxPort;
	}

	public void setJmxPort(int jmxPort) {
		this.jmxPort = jmxPort;
	}


	public ServerConfig() {
	}

	/**
	 * Maps the region byte to the full path for regions whose version is not DSP3; only addRegion
	 * fills it.
	 */
	private Map<Byte,String> regionI2Name = new ConcurrentHashMap<Byte,String>();

	/**
	 * Maps the region byte to the full path for DSP3 regions. Because the two byte maps are
	 * separate, a DSP3 region and a non-DSP3 region can use the same byte without clashing.
	 */
	private Map<Byte,String> dsp3RegionI2Name = new ConcurrentHashMap<Byte,String>();
	
	/**
	 * Maps the full path to the region config; both byte maps resolve through this map.
	 */
	private Map<String, RegionConfig> name2Config = new ConcurrentHashMap<String, RegionConfig>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getServerI() {
		return serverI;
	}

	public void setServerI(byte serverI) {
		this.serverI = serverI;
	}

	

	public InstanceConfig[] getInstances() {
		return instances;
	}

	public void setInstances(InstanceConfig[] servers) {
		this.instances = servers;
	}

	/**
	 * Returns a new array on each call, in the hash map's iteration order rather than insertion
	 * order.
	 */
	public RegionConfig[] getRegions() {
		return name2Config.values().toArray(new RegionConfig[0]);
	}

	public RegionConfig getRegion(String path) {
		return name2Config.get(path);
	}

	/**
	 * Uses two lookups, byte to path and then path to config, and returns null if either finds
	 * nothing.
	 */
	public RegionConfig getDSP3Region(byte regionI) {
		String name = dsp3RegionI2Name.get(regionI);
		if (name != null)
			return name2Config.get(name);
		return null;

	}

	public RegionConfig getRegion(byte regionI) {
		String name = regionI2Name.get(regionI);
		if (name != null)
			return name2Config.get(name);
		return null;
	}

	/**
	 * For example, a DSP3 region "/A" with byte 5 is stored under "/A" and as
	 * dsp3RegionI2Name[5]="/A", so getDSP3Region(5) finds it but getRegion((byte)5) does not.
	 * Re-adding the same path replaces the config, but the old byte entry stays; a second region
	 * with the same byte and version overwrites the byte entry. A null full path throws
	 * NullPointerException, because ConcurrentHashMap rejects null keys.
	 */
	public void addRegion(RegionConfig region) {
		String name = region.getFullPath();
		name2Config.put(name, region);
		if (region.getVersion() == RegionConfig.Version.DSP3) {
			dsp3RegionI2Name.put(region.getRegionI(), name);
		}else {
			regionI2Name.put(region.getRegionI(), name);
		}
		
	}

	public static class InstanceConfig {

		private String host;
		private String name;
		private int bridgePort;
		private int locatorPort;
		private byte instanceNum;
		private String ctrCmdRegion;
		private String proxyCmdRegion;
		
		private String jmxURL;

		@Override
		public String toString() {
			// Leaves out locatorPort and jmxURL.
			return "host=" + host + " name=" + name + " bridgePort=" + bridgePort + " instanceNum=" + instanceNum
					+ " ctrCmdRegion=" + ctrCmdRegion + " proxyCmdRegion=" + proxyCmdRegion;
		}

		public String getProxyCmdRegion() {
			return proxyCmdRegion;
		}

		public void setProxyCmdRegion(String proxyCmdRegion) {
			this.proxyCmdRegion = proxyCmdRegion;
		}

		public String getJmxURL() {
			return jmxURL;
		}

		public void setJmxURL(String jmxURL) {
			this.jmxURL = jmxURL;
		}

		/**
		 * Builds "name=host:bridgePort"; for example, name "n1", host "h" and port 4000 give
		 * "n1=h:4000".
		 */
		public String getEndPoint() {
			return this.name + "=" + this.host + ":" + bridgePort;
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getBridgePort() {
			return bridgePort;
		}

		public void setBridgePort(int bridgePort) {
			this.bridgePort = bridgePort;
		}

		public int getLocatorPort() {
			return locatorPort;
		}

		public void setLocatorPort(int locatorPort) {
			this.locatorPort = locatorPort;
		}

		public byte getInstanceNum() {
			return instanceNum;
		}

		public void setInstanceNum(byte instanceNum) {
			this.instanceNum = instanceNum;
		}

		public String getCtrCmdRegion() {
			return ctrCmdRegion;
		}

		public void setCtrCmdRegion(String ctrCmdRegion) {
			this.ctrCmdRegion = ctrCmdRegion;
		}

	}
	
	public enum Env {
		DEV("DEV"),
		INTG("INTG"),
		UA("UA"),
		PROD("PROD"),
		PPAR("PPAR");
		
		String name;
		Env(String name) {
			this.name = name;
		}
		/**
		 * Compares without regard to case, so "prod" matches PROD; a null argument returns false,
		 * because equalsIgnoreCase(null) is false.
		 */
		public boolean isTheSame(String name) {
			if (this.name.equalsIgnoreCase(name)) {
				return true;
			}
			return false;
		}
	}

}
