// Stand-in for the outside zallarex framework: the process's one GemFire cache and the regions and pools made in it.
package zallarex.messaging.gemfire.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

import com.gemstone.gemfire.cache.AttributesFactory;
import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.CacheClosedException;
import com.gemstone.gemfire.cache.CacheFactory;
import com.gemstone.gemfire.cache.DataPolicy;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.RegionAttributes;
import com.gemstone.gemfire.cache.Scope;
import com.gemstone.gemfire.cache.client.PoolFactory;
import com.gemstone.gemfire.cache.client.PoolManager;
import com.gemstone.gemfire.distributed.DistributedSystem;
import com.gemstone.gemfire.distributed.internal.DistributionConfigImpl;
import com.gemstone.gemfire.internal.GemFireVersion;

/**
 * Holds the GemFire cache of this JVM. The cache is a stand-alone peer cache (mcast-port=0, no
 * locators); servers are reached through client pools.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class GemfireResourceRepo {

	private static final Logger logger = Logger.getLogger(GemfireResourceRepo.class);

	private static final GemfireResourceRepo repository = new GemfireResourceRepo();

	private static Set<String> distributionAttributes;

	private Cache cache;
	private Properties gemfireProperties = new Properties();

	public static GemfireResourceRepo getRepository() {
		return repository;
	}

	/** The repository's cache, or null before {@link #init(Properties)}. */
	public static Cache getCache() {
		return repository.cache;
	}

	/**
	 * Creates the cache, once per JVM; later calls do nothing while it is open. A cache that already
	 * exists in the JVM is used as it is. Otherwise only the keys that are GemFire distribution
	 * properties are kept (also when written with a "gemfire." prefix, and any "security-*" key), and
	 * mcast-port=0 and locators="" are always set.
	 */
	public synchronized void init(Properties props) {
		if (cache != null && !cache.isClosed()) {
			return;
		}
		try {
			cache = CacheFactory.getAnyInstance();
			gemfireProperties = new Properties();
			gemfireProperties.putAll(cache.getDistributedSystem().getProperties());
			logger.info("Using the existing GemFire cache");
			return;
		} catch (CacheClosedException e) {
			// no cache yet: create it below
		}
		Properties dsProps = new Properties();
		if (props != null) {
			Set<String> valid = getDistributionAttributes();
			for (String key : props.stringPropertyNames()) {
				String name = key.startsWith("gemfire.") ? key.substring("gemfire.".length()) : key;
				if (valid.contains(name) || name.startsWith("security-")) {
					dsProps.setProperty(name, props.getProperty(key));
				}
			}
		}
		dsProps.setProperty("mcast-port", "0");
		dsProps.setProperty("locators", "");
		logger.info("Creating GemFire cache with " + dsProps);
		cache = new CacheFactory(dsProps).create();
		gemfireProperties = dsProps;
	}

	/** Same as {@link #init(Properties)}. */
	public void initFromProperties(Properties props) {
		init(props);
	}

	private static synchronized Set<String> getDistributionAttributes() {
		if (distributionAttributes == null) {
			distributionAttributes = new HashSet<String>(Arrays.asList(new DistributionConfigImpl(new Properties(),
					true).getAttributeNames()));
		}
		return distributionAttributes;
	}

	/**
	 * Creates the region at <code>fullPath</code> (e.g. /A/B/C), and any missing parent as a plain region,
	 * LOCAL for a LOCAL region and DISTRIBUTED_NO_ACK otherwise; an existing region at that path is
	 * returned as it is. Attributes:
	 * <ul>
	 * <li><code>regionAttr.scope</code>: LOCAL, DISTRIBUTED_NO_ACK, DISTRIBUTED_ACK, GLOBAL</li>
	 * <li><code>regionAttr.datapolicy</code>: EMPTY, NORMAL, REPLICATE, ... (a DataPolicy constant)</li>
	 * <li><code>regionAttr.poolName</code>: an existing pool</li>
	 * <li><code>regionAttr.endpoints</code>: without poolName, servers "name=host:port[,name2=host:port]"
	 * ("name=" optional); a pool of these servers is created (or reused), with
	 * <code>regionAttr.readTimeout</code> and <code>regionAttr.retryAttempts</code> when given</li>
	 * </ul>
	 */
	public synchronized Region createRegion(String fullPath, Properties attrs) {
		if (cache == null || cache.isClosed()) {
			throw new IllegalStateException("The GemFire cache is not initialised");
		}
		Region existing = cache.getRegion(fullPath);
		if (existing != null) {
			return existing;
		}

		AttributesFactory factory = new AttributesFactory();
		String scope = attrs.getProperty("regionAttr.scope");
		if (scope != null) {
			factory.setScope(Scope.fromString(scope.trim().toUpperCase()));
		}
		String dataPolicy = attrs.getProperty("regionAttr.datapolicy");
		if (dataPolicy != null) {
			try {
				factory.setDataPolicy((DataPolicy) DataPolicy.class.getField(dataPolicy.trim().toUpperCase()).get(null));
			} catch (Exception e) {
				throw new IllegalArgumentException("Unknown data policy " + dataPolicy, e);
			}
		}
		String poolName = attrs.getProperty("regionAttr.poolName");
		String endpoints = attrs.getProperty("regionAttr.endpoints");
		if (poolName == null && endpoints != null) {
			poolName = getEndpointsPool(endpoints, attrs);
		}
		if (poolName != null) {
			factory.setPoolName(poolName);
		}
		RegionAttributes regionAttrs = factory.create();

		AttributesFactory parentFactory = new AttributesFactory();
		parentFactory.setScope(regionAttrs.getScope().isLocal() ? Scope.LOCAL : Scope.DISTRIBUTED_NO_ACK);
		RegionAttributes parentAttrs = parentFactory.create();

		String[] names = fullPath.replaceAll("^/+", "").split("/+");
		Region parent = null;
		for (int i = 0; i < names.length - 1; i++) {
			Region r = parent == null ? cache.getRegion(names[i]) : parent.getSubregion(names[i]);
			if (r == null) {
				r = parent == null ? cache.createRegion(names[i], parentAttrs)
						: parent.createSubregion(names[i], parentAttrs);
			}
			parent = r;
		}
		String name = names[names.length - 1];
		return parent == null ? cache.createRegion(name, regionAttrs) : parent.createSubregion(name, regionAttrs);
	}

	private static String getEndpointsPool(String endpoints, Properties attrs) {
		String poolName = "endpoints_" + endpoints.replaceAll("[^A-Za-z0-9_.-]", "_");
		if (PoolManager.find(poolName) != null) {
			return poolName;
		}
		PoolFactory poolFactory = PoolManager.createFactory();
		for (String endpoint : endpoints.split(",")) {
			String hostPort = endpoint.trim();
			if (hostPort.indexOf('=') >= 0) {
				hostPort = hostPort.substring(hostPort.indexOf('=') + 1).trim();
			}
			int sep = hostPort.lastIndexOf(':');
			poolFactory.addServer(hostPort.substring(0, sep), Integer.parseInt(hostPort.substring(sep + 1).trim()));
		}
		String readTimeout = attrs.getProperty("regionAttr.readTimeout");
		if (readTimeout != null) {
			poolFactory.setReadTimeout(Integer.parseInt(readTimeout.trim()));
		}
		String retryAttempts = attrs.getProperty("regionAttr.retryAttempts");
		if (retryAttempts != null) {
			poolFactory.setRetryAttempts(Integer.parseInt(retryAttempts.trim()));
		}
		poolFactory.create(poolName);
		return poolName;
	}

	/** The region at <code>fullPath</code>, or null. */
	public synchronized Region getRegion(String fullPath) {
		if (cache == null || cache.isClosed()) {
			return null;
		}
		return cache.getRegion(fullPath);
	}

	/** Closes the cache (with its regions and pools) and disconnects from the distributed system. */
	public synchronized void closeAll() {
		if (cache != null && !cache.isClosed()) {
			DistributedSystem ds = cache.getDistributedSystem();
			cache.close();
			ds.disconnect();
		}
		cache = null;
	}

	/** The distributed system properties the cache was created with. */
	public synchronized Properties getGemfireProperties() {
		Properties copy = new Properties();
		copy.putAll(gemfireProperties);
		return copy;
	}

	public String getGemfireVersion() {
		return GemFireVersion.getGemFireVersion();
	}
}
