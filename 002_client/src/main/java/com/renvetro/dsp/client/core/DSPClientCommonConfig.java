package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.config.RegionConfig;

import com.gemstone.gemfire.cache.client.PoolFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zallarex.messaging.gemfire.util.GemfireConfigFileUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The client topology: the pools (caches) with their command regions, the business regions and the
 * virtual regions, shared by every client whose alias names the same app-config-file.
 * <p>
 * Format (each attribute of a cache or region element sets the public field of the same name;
 * lists are comma separated):
 * 
 * <pre>
 * &lt;dsp-client-config location="NY" locations="NY,LN"&gt;
 *   &lt;cache poolName="S1_NY" cmdRegion="/COMMAND/SERVER1/CONTROL_NY" serverName="SERVER1" location="NY"
 *          serverI="1" hosts="localhost" bridgePorts="40404"/&gt;
 *   &lt;cache poolName="S1_NY_PROXY" cmdRegion="/COMMAND/SERVER1/PROXY" type="proxy" .../&gt;
 *   &lt;cache poolName="S1_NY_PROXY1" cmdRegion="/COMMAND/SERVER1/PROXY1" type="proxy" .../&gt;
 *   &lt;region path="/DATA/TRADE" queryPool="S1_NY" proxyPool="S1_NY_PROXY" modelId="10001" regionI="1"
 *           keyType="STRING" version="DSP4"/&gt;
 *   &lt;virtual path="/DATA/ALL" regions="/DATA/TRADE,/DATA/POSITION"/&gt;
 * &lt;/dsp-client-config&gt;
 * </pre>
 * 
 * A region's server is the serverName of its query pool; in another location it is served by the
 * cache of the same server and location that is not a proxy.
 */
public class DSPClientCommonConfig {

	private static final Map<String, DSPClientCommonConfig> instances = new HashMap<String, DSPClientCommonConfig>();
	private static DSPClientCommonConfig current;

	private final String key;
	private String location;
	private final List<String> locations = new ArrayList<String>();
	private final Map<String, XCache> cacheConfig = new LinkedHashMap<String, XCache>();
	private final Map<String, XRegion> regionConfig = new LinkedHashMap<String, XRegion>();
	private final Map<String, List<String>> vtRegionMappings = new HashMap<String, List<String>>();
	private final Set<String> createdRegions = new HashSet<String>();

	/** A pool and the command region reached through it. */
	public static class XCache {
		public String cmdRegion, poolName, serverGroup = PoolFactory.DEFAULT_SERVER_GROUP;
		public String serverName, location, type = "cmd";
		public List<String> hosts = new ArrayList<String>();
		public boolean useLocator, subEnabled = PoolFactory.DEFAULT_SUBSCRIPTION_ENABLED,
				threadLocalConnections = PoolFactory.DEFAULT_THREAD_LOCAL_CONNECTIONS;
		public List<Integer> locatorPorts = new ArrayList<Integer>(), bridgePorts = new ArrayList<Integer>();
		public int freeConnTimeout = PoolFactory.DEFAULT_FREE_CONNECTION_TIMEOUT,
				loadConditioningInterval = PoolFactory.DEFAULT_LOAD_CONDITIONING_INTERVAL,
				maxConns = PoolFactory.DEFAULT_MAX_CONNECTIONS, minConns = PoolFactory.DEFAULT_MIN_CONNECTIONS,
				readTimeout = PoolFactory.DEFAULT_READ_TIMEOUT, retryAttempts = PoolFactory.DEFAULT_RETRY_ATTEMPTS,
				socketBufSize = PoolFactory.DEFAULT_SOCKET_BUFFER_SIZE,
				statisticInterval = PoolFactory.DEFAULT_STATISTIC_INTERVAL,
				subAckInterval = PoolFactory.DEFAULT_SUBSCRIPTION_ACK_INTERVAL,
				subMsgTrackingTimeout = PoolFactory.DEFAULT_SUBSCRIPTION_MESSAGE_TRACKING_TIMEOUT,
				subRedundancy = PoolFactory.DEFAULT_SUBSCRIPTION_REDUNDANCY;
		public long idleTimeout = PoolFactory.DEFAULT_IDLE_TIMEOUT, pingInterval = PoolFactory.DEFAULT_PING_INTERVAL;
		public byte serverI;
	}

	/** A business region. */
	public static class XRegion {
		public String path, queryPool, proxyPool, modelId;
		public byte regionI;
		public boolean isRealtime;
		public RegionConfig.KeyType keyType;
		public RegionConfig.Version version = RegionConfig.Version.DSP4;
	}

	private DSPClientCommonConfig(String key, InputStream in) throws DSPException {
		this.key = key;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			location = root.getAttribute("location");
			locations.addAll(Arrays.asList(root.getAttribute("locations").split("\\s*,\\s*")));
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element e = (Element) nodes.item(i);
				if ("cache".equals(e.getTagName())) {
					XCache x = fill(new XCache(), e);
					cacheConfig.put(x.poolName, x);
				} else if ("region".equals(e.getTagName())) {
					XRegion x = fill(new XRegion(), e);
					regionConfig.put(x.path, x);
				} else if ("virtual".equals(e.getTagName())) {
					vtRegionMappings.put(e.getAttribute("path"), Arrays.asList(e.getAttribute("regions").split("\\s*,\\s*")));
				}
			}
		} catch (Exception e) {
			throw new DSPException("Can not load DSP client config " + key, e);
		}
	}

	/** Sets each field named by an attribute from the attribute's text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T fill(T target, Element e) throws Exception {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Field f = target.getClass().getField(attrs.item(i).getNodeName());
			String v = attrs.item(i).getNodeValue().trim();
			Class<?> t = f.getType();
			if (t == List.class) {
				List<Object> list = new ArrayList<Object>();
				boolean ints = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == Integer.class;
				for (String s : v.split("\\s*,\\s*"))
					list.add(ints ? (Object) Integer.valueOf(s) : s);
				f.set(target, list);
			} else if (t == int.class) {
				f.setInt(target, Integer.parseInt(v));
			} else if (t == long.class) {
				f.setLong(target, Long.parseLong(v));
			} else if (t == byte.class) {
				f.setByte(target, Byte.parseByte(v));
			} else if (t == boolean.class) {
				f.setBoolean(target, Boolean.parseBoolean(v));
			} else if (t.isEnum()) {
				f.set(target, Enum.valueOf((Class<Enum>) t, v));
			} else {
				f.set(target, v);
			}
		}
		return target;
	}

	/** The config of the given app-config-file key, loaded once through the configuration service. */
	public static DSPClientCommonConfig getInstance(String appConfigKey) throws DSPException {
		synchronized (instances) {
			DSPClientCommonConfig config = instances.get(appConfigKey);
			if (config == null) {
				try {
					InputStream in = GemfireConfigFileUtil.getInstance().retrieveAnyFileURL(appConfigKey).openStream();
					try {
						config = new DSPClientCommonConfig(appConfigKey, in);
					} finally {
						in.close();
					}
				} catch (DSPException e) {
					throw e;
				} catch (Exception e) {
					throw new DSPException("Can not find DSP client config " + appConfigKey, e);
				}
				instances.put(appConfigKey, config);
			}
			current = config;
			return config;
		}
	}

	/** Loads the config from a stream; it becomes the one {@link #getInstance()} returns. */
	public static DSPClientCommonConfig getInstance(InputStream in) throws DSPException {
		synchronized (instances) {
			current = new DSPClientCommonConfig("stream", in);
			return current;
		}
	}

	/** The config loaded last, or null. */
	public static DSPClientCommonConfig getInstance() {
		synchronized (instances) {
			return current;
		}
	}

	public String getKey() {
		return key;
	}

	public Set<String> getCreatedRegions() {
		return createdRegions;
	}

	public void recordCreatedRegion(String region) {
		synchronized (createdRegions) {
			createdRegions.add(region);
		}
	}

	public Map<String, XRegion> getRegionConfig() {
		return regionConfig;
	}

	public Map<String, XCache> getCacheConfig() {
		return cacheConfig;
	}

	public Map<String, List<String>> getVTRegionMappings() {
		return vtRegionMappings;
	}

	/** The home location of this client. */
	public String getLocation() {
		return location;
	}

	private XRegion region(String region) throws DSPException {
		XRegion x = regionConfig.get(region);
		if (x == null)
			throw new DSPException("No such region in config file: " + region);
		return x;
	}

	private XCache cache(String poolName) throws DSPException {
		XCache x = cacheConfig.get(poolName);
		if (x == null)
			throw new DSPException("No such pool in config file: " + poolName);
		return x;
	}

	public String getServerName(String region) throws DSPException {
		return cache(region(region).queryPool).serverName;
	}

	public String getServerNameByRegion(String region) throws DSPException {
		return getServerName(region);
	}

	/** The region's command region in the home location, or null for a region not in the config. */
	public String getCMDRegion(String region) {
		XRegion x = regionConfig.get(region);
		XCache c = x == null ? null : cacheConfig.get(x.queryPool);
		return c == null ? null : c.cmdRegion;
	}

	public String getProxyRegion(String region) throws DSPException {
		return cache(region(region).proxyPool).cmdRegion;
	}

	/** Cache status is asked of the region's server in the home location. */
	public String getPingRegion(String region) {
		return getCMDRegion(region);
	}

	public short getModelId(String region) throws DSPException {
		return Short.parseShort(region(region).modelId);
	}

	/** The cache that serves the region's queries in the given location, or null. */
	public XCache getXCacheByRegion(String region, String loc) throws DSPException {
		XCache home = cache(region(region).queryPool);
		if (loc == null || loc.equals(home.location))
			return home;
		for (XCache x : cacheConfig.values()) {
			if ("cmd".equals(x.type) && loc.equals(x.location) && home.serverName.equals(x.serverName))
				return x;
		}
		return null;
	}

	public XCache getXCacheByCMDRegion(String cmdRegion) throws DSPException {
		for (XCache x : cacheConfig.values()) {
			if (x.cmdRegion.equals(cmdRegion))
				return x;
		}
		throw new DSPException("No such command region in config file: " + cmdRegion);
	}

	public boolean isCmdRegionExist(String cmdRegion) {
		for (XCache x : cacheConfig.values()) {
			if (x.cmdRegion.equals(cmdRegion))
				return true;
		}
		return false;
	}

	public boolean isRegionExistInLocation(String region, String loc) throws DSPException {
		return regionConfig.containsKey(region) && getXCacheByRegion(region, loc) != null;
	}

	/** The first location after the given one, in the configured order, that serves the region; null if none. */
	public String getNextLocation(String region, String loc) throws DSPException {
		for (int i = locations.indexOf(loc) + 1; i < locations.size(); i++) {
			if (isRegionExistInLocation(region, locations.get(i)))
				return locations.get(i);
		}
		return null;
	}

	public String getLocationByCmdRegion(String cmdRegion) throws DSPException {
		return getXCacheByCMDRegion(cmdRegion).location;
	}

	public String getCmdRegionByLocation(String region, String loc) throws DSPException {
		return getXCacheByRegion(region, loc).cmdRegion;
	}

	/** host:port of each server behind the command region. */
	public String getServerUrlByCMDRegion(String cmdRegion) throws DSPException {
		XCache x = getXCacheByCMDRegion(cmdRegion);
		List<Integer> ports = x.useLocator ? x.locatorPorts : x.bridgePorts;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < x.hosts.size(); i++)
			sb.append(i > 0 ? "," : "").append(x.hosts.get(i)).append(':').append(ports.get(i));
		return sb.toString();
	}

	public List<String> getRegionPathsByServerName(String serverName) throws DSPException {
		List<String> paths = new ArrayList<String>();
		for (XRegion x : regionConfig.values()) {
			if (serverName.equals(getServerName(x.path)))
				paths.add(x.path);
		}
		return paths;
	}
}
