package com.renvetro.dsp.client.core.command;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.common.DSPException;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.client.Pool;
import com.gemstone.gemfire.cache.client.PoolFactory;
import com.gemstone.gemfire.cache.client.PoolManager;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.util.Properties;

/**
 * Implementation of {@link CommandExecutor} that create local and empty regions with pools configured in the DSP Client
 * Config to execute given {@link com.renvetro.dsp.common.request.DSPBaseRequest}.
 */
public class CommandRegionExecutor extends AbstractCommandExecutor {

  /**
   * One repository for all instances, so a region created by one executor is found by the others.
   */
  private static GemfireResourceRepo repo = GemfireResourceRepo.getRepository();

  /**
   * Create {@link CommandRegionExecutor} with the given {@link DSPClientCommonConfig}
   * 
   * @param commonConfig - the config
   */
  public CommandRegionExecutor(DSPClientCommonConfig commonConfig) {
    super(commonConfig);
  }

  /**
   * return region for the give command region
   * 
   * @see com.renvetro.dsp.client.core.command.AbstractCommandExecutor#getRegion(java.lang.String)
   */
  @Override
  protected Region getRegion(String commandRegion) throws DSPException {
    return getCMDRegion(commandRegion);
  }

  /**
   * Get region for the given command region
   * 
   * @param fullPath - the command region
   * @return {@link Region}
   * @throws DSPException
   */
  protected Region getCMDRegion(String fullPath) throws DSPException {
    // Only the first use of a command region scans the config; later calls reuse the region from
    // the repository.
    Region region = repo.getRegion(fullPath);
    if (region != null) {
      return region;
    }

    // The first config entry whose cmdRegion matches wins.
    for (DSPClientCommonConfig.XCache x : config.getCacheConfig().values()) {
      if (fullPath.equals(x.cmdRegion)) {
        Properties attrProp = new Properties();
        // LOCAL scope with EMPTY data policy keeps no entries on the client, so every get goes to
        // the server through the pool.
        attrProp.setProperty("regionAttr.scope", "LOCAL");
        attrProp.setProperty("regionAttr.datapolicy", "EMPTY");

        // create pool with the settings of the cache config
        CommandRegionExecutor.createPool(x);

        // The region names its pool, so the pool has to exist before the region is created.
        attrProp.setProperty("regionAttr.poolName", x.poolName);
        Region regn = repo.createRegion(fullPath, attrProp);
        config.recordCreatedRegion(fullPath);
        return regn;
      }
    }

    throw new DSPException("No such region in config file: " + fullPath);
  }

  /**
   * Create pool with the given {@link DSPClientCommonConfig.XCache} config
   * 
   * @param x - the {@link DSPClientCommonConfig.XCache}
   * @return - the {@link Pool}
   */
  private static synchronized Pool createPool(DSPClientCommonConfig.XCache x) {
    Pool pool = PoolManager.find(x.poolName);
    if (pool == null) {
      PoolFactory poolFactory = PoolManager.createFactory();
      // hosts is indexed in step with locatorPorts or bridgePorts, so the chosen port list needs
      // at least as many entries as hosts, or get throws IndexOutOfBoundsException.
      for (int i = 0; i < x.hosts.size(); i++) {
        if (x.useLocator) {
          poolFactory.addLocator(x.hosts.get(i), x.locatorPorts.get(i));
        } else {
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

  /**
   * Create pool with given command regions and Pool is defined in the config in DSP Client XML
   * 
   * @param cmdRegion - the command region full path
   * @param config - the {@link DSPClientCommonConfig}
   * @return - the {@link Pool}
   * @throws DSPException
   */
  public static Pool createPool(String cmdRegion, DSPClientCommonConfig config) throws DSPException {
    DSPClientCommonConfig.XCache x = config.getXCacheByCMDRegion(cmdRegion);
    // Checked outside the lock to skip synchronisation when the pool exists; createPool checks
    // again under the lock.
    Pool pool = PoolManager.find(x.poolName);
    if (pool == null) {
      pool = createPool(x);
    }
    return pool;
  }

}
