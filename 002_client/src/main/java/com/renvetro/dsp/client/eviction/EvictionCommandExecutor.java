/*
 * Command executor that resolves each region path to a region bound to the endpoint string given
 * at construction. It builds the region on first use and caches it for later commands.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.client.core.command.AbstractCommandExecutor;
import com.renvetro.dsp.common.DSPException;
import com.gemstone.gemfire.cache.Region;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EvictionCommandExecutor extends AbstractCommandExecutor {

  private String endpoint;
  private Map<String, Region> path2Region = new HashMap<String, Region>();
  private GemfireResourceRepo repo = GemfireResourceRepo.getRepository();

  public EvictionCommandExecutor(String endpoint) {
    this.endpoint = endpoint;
    repo.initFromProperties(new Properties());
  }

  @Override
  protected synchronized Region getRegion(String cmdRegionPath) throws DSPException {
    Region region = path2Region.get(cmdRegionPath);
    if (region == null) {
      region = GemfireResourceRepo.getRepository().createRegion(cmdRegionPath, createAttributes());
      path2Region.put(cmdRegionPath, region);
    }
    return region;
  }

  private Properties createAttributes() {
    Properties props = new Properties();
    props.setProperty("regionAttr.datapolicy", "EMPTY");
    props.setProperty("regionAttr.scope", "LOCAL");
    props.setProperty("regionAttr.endpoints", endpoint);
    // 10800000 ms is three hours, so a long-running server call is waited on. Zero retries means a
    // failure is reported at once rather than resent.
    props.setProperty("regionAttr.readTimeout", "10800000");
    props.setProperty("regionAttr.retryAttempts", "0");
    return props;
  }
}
