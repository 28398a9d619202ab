package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.gemfire.rt.Subscriber;
import com.gemstone.gemfire.cache.Region;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared state and helpers of the real time (EMS) subscriptions of GFDSPClient.
 * <p>
 * A region is subscribed over EMS through one common EMS alias (client property
 * "dsp-rt-ems-sub-common"), on a topic named after the region path: "RT." then the path without
 * its leading '/' and with every other '/' as '.', so region "/RESULTS/CREDIT/EOD" is topic
 * "RT.RESULTS.CREDIT.EOD" (the topic "RESULTS.CREDIT.EOD" carries the region's changes in the
 * second-generation layout).
 */
public class ClientUtil
{
  // ============================================================
  // Private members, and constants
  // ============================================================
  private static final ClientUtil instance = new ClientUtil();

  /** Root of the local regions used by the real time subscribers' test queries. */
  private static final String TEMP_REGION_ROOT = "/DSPRTTemp";

  private volatile String dspRtEmsCommonAlias;

  /** region path -> its subscribers; a concurrent map, so entries may be removed while iterating. */
  private final Map<String, List<Subscriber>> subscribeMap = new ConcurrentHashMap<String, List<Subscriber>>();

  /** region path -> model class name (the model's key class is that name + "Key"). */
  private final Properties regionModelMapping = new Properties();

  // ============================================================
  // Constructor, methods
  // ============================================================
  private ClientUtil()
  {
  }

  public static ClientUtil getInstance()
  {
    return instance;
  }

  /**
   * @param alias the EMS alias all region subscriptions go through
   */
  public void setDspRtEmsCommonAlias(String alias)
  {
    this.dspRtEmsCommonAlias = alias;
  }

  /**
   * @return true if a subscriber of that name is registered for any region
   */
  public boolean subscribeExist(String name)
  {
    for (List<Subscriber> subscribers : subscribeMap.values())
    {
      for (Subscriber subscriber : subscribers)
      {
        if (subscriber.getName().equals(name))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return the EMS alias to subscribe to the region with: the common alias, whatever the region
   */
  public String getEmsSubKey(String regionpath)
  {
    if (dspRtEmsCommonAlias == null)
    {
      throw new IllegalStateException("No EMS alias for region " + regionpath
              + ": the client property dsp-rt-ems-sub-common is not set");
    }
    return dspRtEmsCommonAlias;
  }

  /**
   * @return the EMS topic the region's changes are sent on, e.g. "/A/B" gives "RT.A.B"
   */
  public String getTopic(String regionpath)
  {
    String topic = regionpath.startsWith("/") ? regionpath.substring(1) : regionpath;
    return "RT." + topic.replace('/', '.');
  }

  public Map<String, List<Subscriber>> getSubscribeMap()
  {
    return subscribeMap;
  }

  public Properties getRegionModelMapping()
  {
    return regionModelMapping;
  }

  // ============================================================
  // Static helpers
  // ============================================================

  public static void bytesCopy(byte[] src, int srcPos, byte[] dest, int destPos, int length)
  {
    System.arraycopy(src, srcPos, dest, destPos, length);
  }

  /**
   * @return the int held big-endian (as JMS writes it) in the first 4 bytes
   */
  public static int bytesToInt(byte[] bytes)
  {
    return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8)
            | (bytes[3] & 0xff);
  }

  /**
   * Returns, creating it on first use, the local region in which the test query of subscriber
   * <code>name</code> on region <code>regionpath</code> runs: TEMP_REGION_ROOT + regionpath + "/" + name.
   */
  public static synchronized Region getTempRegion(String name, String regionpath)
  {
    String fullPath = TEMP_REGION_ROOT + (regionpath.startsWith("/") ? "" : "/") + regionpath + "/" + name;
    try
    {
      GemfireResourceRepo repo = GemfireResourceRepo.getRepository();
      if (GemfireResourceRepo.getCache() == null)
      {
        // reuses the cache this JVM already has
        repo.init(new Properties());
      }
      Region region = repo.getRegion(fullPath);
      if (region == null)
      {
        Properties attrs = new Properties();
        attrs.setProperty("regionAttr.scope", "LOCAL");
        attrs.setProperty("regionAttr.datapolicy", "NORMAL");
        region = repo.createRegion(fullPath, attrs);
      }
      return region;
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Can not get temp region " + fullPath, e);
    }
  }
}
