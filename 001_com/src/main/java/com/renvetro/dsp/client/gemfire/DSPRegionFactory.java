/*
 * Builds GemFire client regions for the command regions named in the cache config and wires each
 * to a connection pool built from the same XCache entry. getCMDRegion and getProxyRegion first
 * look for an already existing region in the running cache and only otherwise search the cache
 * config for an XCache whose cmdRegion equals the path. createAttributeFactory makes sure the pool
 * exists before naming it on the region attributes, and createRegion then creates the region and
 * any missing parent regions. A GemFire cache must already exist, because every path goes through
 * CacheFactory.getAnyInstance.
 */
package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.core.DSPClientCommonConfig.XCache;
import com.gemstone.gemfire.cache.AttributesFactory;
import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.CacheFactory;
import com.gemstone.gemfire.cache.DataPolicy;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.Scope;
import com.gemstone.gemfire.cache.client.Pool;
import com.gemstone.gemfire.cache.client.PoolFactory;
import com.gemstone.gemfire.cache.client.PoolManager;

import org.apache.log4j.Logger;

/**
 * Creates client regions and their connection pools from the cache config.
 */
public class DSPRegionFactory
{
  // ============================================================
  // PRIVATE VARIABLES
  // ============================================================
  private static final Logger _log = Logger.getLogger(DSPRegionFactory.class);
  // ============================================================
  // CONSTANTS
  // ============================================================
  private static final String REGION_TYPE_CMD = "command region";
  private static final String REGION_TYPE_PROXY = "proxy region";

  // ============================================================
  // CONSTRUCTORS AND METHODS
  // ============================================================

  public static Region getCMDRegion(String fullPath) throws DSPException
  {
    // Existing regions are returned as they are, so attributes from the config are applied only
    // when the region is first created.
    Region region = CacheFactory.getAnyInstance().getRegion(fullPath);
    if (region != null)
    {
      return region;
    }
    DSPClientCommonConfig factory = DSPClientCommonConfig.getInstance();
    for (XCache x : factory.getCacheConfig().values())
    {
      if (x.cmdRegion.equals(fullPath))
      {
        // The first XCache whose cmdRegion matches supplies the pool; an unmatched path ends in a
        // DSPException.
        return createRegion(fullPath, createAttributeFactory(x, REGION_TYPE_CMD));
      }
    }
    throw new DSPException("No such region in config file: " + fullPath);
  }

  public static Region getProxyRegion(String fullPath) throws DSPException
  {
    Region region = CacheFactory.getAnyInstance().getRegion(fullPath);
    if (region != null)
    {
      return region;
    }
    DSPClientCommonConfig factory = DSPClientCommonConfig.getInstance();
    for (XCache x : factory.getCacheConfig().values())
    {
      if (x.cmdRegion.equals(fullPath))
      {
        return createRegion(fullPath, createAttributeFactory(x, REGION_TYPE_PROXY));
      }
    }
    throw new DSPException("No such region in config file: " + fullPath);
  }

  /**
   * Synchronized so that two threads cannot both find a level missing and both try to create it.
   */
  protected static synchronized Region createRegion(String fullPath, AttributesFactory factory)
  {
    if (_log.isDebugEnabled())
    {
      _log.debug("Creating Region: " + fullPath);
      _log.debug("Region Attributes: " + factory.create());
    }
    // all top root regions
    Cache cache = CacheFactory.getAnyInstance();
    // Expects a leading "/": "/A" gives one element and a root region, while "/A/B/C" gives A, B
    // and C.
    String[] paths = fullPath.substring(1).split("/");
    if (paths.length == 1)
    {
      return (cache.getRegion(paths[0]) == null) ? cache.createRegion(paths[0], factory.create()) : cache
              .getRegion(paths[0]);
    }
    // For those regions with paths in form of /A/B/C, which indicates to create regions A,B and C, where A is a top
    // region and C is sub region of B.
    StringBuilder path = new StringBuilder();
    Region region = null;

    // For "/A/B/C" the loop checks "/A", "/A/B" and "/A/B/C" in turn, reusing levels that exist
    // and creating missing ones under the previous level, so every new level gets the same
    // attributes. The region variable always holds the parent when createSubregion runs, because
    // level 0 is either created or fetched first.
    for (int i = 0; i < paths.length; i++)
    {
      path.append("/").append(paths[i]);
      if (cache.getRegion(path.toString()) == null)
      {

        if (i == 0)
        {
          region = cache.createRegion(paths[i], factory.create());
        }
        else
        {
          region = region.createSubregion(paths[i], factory.create());
        }
      }
      else
      {
        region = cache.getRegion(path.toString());
      }
    }
    return region;
  }

  /**
   * create or find a pool
   */
  private static synchronized Pool createPool(XCache x)
  {
    // Pools are looked up by name, so XCache entries sharing a poolName share one pool and only
    // the first one's settings take effect.
    Pool pool = PoolManager.find(x.poolName);
    PoolFactory poolFactory = PoolManager.createFactory();
    if (pool == null)
    {
      // Hosts are paired with ports by index, so locatorPorts or bridgePorts must have at least as
      // many entries as hosts; useLocator picks which list is used for every host.
      for (int i = 0; i < x.hosts.size(); i++)
      {
        if (x.useLocator)
        {
          poolFactory.addLocator(x.hosts.get(i), x.locatorPorts.get(i));
        }
        else
        {
          poolFactory.addServer(x.hosts.get(i), x.bridgePorts.get(i));
        }
      }
      poolFactory.setFreeConnectionTimeout(x.freeConnTimeout);
      poolFactory.setIdleTimeout(x.idleTimeout);
      poolFactory.setLoadConditioningInterval(x.loadConditioningInterval);
      poolFactory.setMaxConnections(x.maxConns);
      poolFactory.setMinConnections(x.minConns);
      poolFactory.setPingInterval(x.pingInterval);
      poolFactory.setReadTimeout(x.readTimeout);
      poolFactory.setRetryAttempts(x.retryAttempts);
      poolFactory.setServerGroup(x.serverGroup);
      poolFactory.setSocketBufferSize(x.socketBufSize);
      poolFactory.setStatisticInterval(x.statisticInterval);
      poolFactory.setSubscriptionAckInterval(x.subAckInterval);
      poolFactory.setSubscriptionEnabled(x.subEnabled);
      poolFactory.setSubscriptionMessageTrackingTimeout(x.subMsgTrackingTimeout);
      poolFactory.setSubscriptionRedundancy(x.subRedundancy);
      poolFactory.setThreadLocalConnections(x.threadLocalConnections);
      pool = poolFactory.create(x.poolName);
    }
    return pool;
  }

  private static AttributesFactory createAttributeFactory(XCache x, String type)
  {
    AttributesFactory attFactory = new AttributesFactory();
    if (REGION_TYPE_CMD.equals(type))
    {
      // Either region type gets local scope and an empty data policy, so no entries are kept in
      // the client; operations go through the pool named below.
      attFactory.setScope(Scope.LOCAL);
      attFactory.setDataPolicy(DataPolicy.EMPTY);
    }
    else if (REGION_TYPE_PROXY.equals(type))
    {
      attFactory.setScope(Scope.LOCAL);
      attFactory.setDataPolicy(DataPolicy.EMPTY);
    }
    // The pool must exist before the attributes refer to it by name.
    createPool(x);
    attFactory.setPoolName(x.poolName);
    return attFactory;
  }
}
