/*
 * Real time DSP client that serves region subscriptions through one inner EMS client instead of
 * GemFire. Each subscribe overload funnels into the synchronized _subscribe, which checks the
 * region path through DSPOQLSplitter.getMatchedRegions, rejects duplicate subscription names,
 * creates the EMS client on first use and records a Subscriber in the map held by the ClientUtil
 * singleton. unsubscribe removes entries by name from that map and from the EMS client, and
 * doClose closes the EMS client and clears the map before the parent close runs. destroy reuses
 * publish with a drop message type for realtime regions.
 */
package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.core.DSPConstants;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.DSPTransformer;
import com.renvetro.dsp.client.ems.EMSDSPClient;
import com.renvetro.dsp.client.ems.EMSTransformerWrap;
import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.core.DSPClientCommonConfig.XRegion;
import com.renvetro.dsp.client.gemfire.rt.RTEMSSubListenerWrap;
import com.renvetro.dsp.client.gemfire.rt.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Real time DSP client: subscriptions to regions are served through an EMS client.
 * 
 * @see AbstractGFDSPClient
 */
public class GFDSPClient extends AbstractGFDSPClient
{
  // ============================================================
  // Private members, and constants
  // ============================================================
  private EMSDSPClient emsClient = null;
  private static Logger log = Logger.getLogger(GFDSPClient.class);
  // ============================================================
  // Public static members, and constants
  // ============================================================
  public static final String PROTOCOL = "dsp";

  // ============================================================
  // Constructor, methods
  // ============================================================
  public GFDSPClient(Properties config) throws DSPException
  {
    super(config);
    // Stores the common EMS alias from "dsp-rt-ems-sub-common" in the ClientUtil singleton, where
    // it is shared with every other client in the process.
    init(config);
  }

  private void init(Properties config) throws DSPException
  {
    ClientUtil.getInstance().setDspRtEmsCommonAlias(config.getProperty("dsp-rt-ems-sub-common"));
  }

  // ============================================================
  // Public methods for subscriber
  // ============================================================

  public void subscribe(String target, String name, Object interest, boolean isPattern,
          DSPMessageListener listener) throws DSPException
  {
    // The interest is turned into a string and passed as a selector, which _subscribe logs and
    // ignores.
    _subscribe(target, name, interest.toString(), listener, null, null);
  }

  public void subscribe(String target, String name, Object interest, boolean isPattern,
          DSPMessageListener listener, DSPTransformer transformer) throws DSPException
  {
    _subscribe(target, name, interest.toString(), listener, transformer, null);
  }

  public void subscribe(String target, String name, Object interest, boolean isPattern,
          DSPMessageListener listener, Properties properties) throws DSPException
  {
    _subscribe(target, name, interest.toString(), listener, null, properties);
  }

  public void subscribe(String target, String name, Object interest, boolean isPattern,
          DSPMessageListener listener, DSPTransformer transformer, Properties properties)
          throws DSPException
  {
    _subscribe(target, name, interest.toString(), listener, transformer, properties);
  }

  public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener)
          throws DSPException
  {
    // This list form subscribes to the whole region; the other list forms throw
    // UnsupportedOperationException.
    _subscribe(target, name, null, listener, null, null);
  }

  public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener,
          DSPTransformer transformer) throws DSPException
  {
    throw new UnsupportedOperationException("it's not supported in real time DSP");
  }

  public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener,
          Properties properties) throws DSPException
  {
    throw new UnsupportedOperationException("it's not supported in real time DSP");
  }

  public void subscribe(String target, String name, List<?> interests, DSPMessageListener listener,
          DSPTransformer transformer, Properties properties) throws DSPException
  {
    throw new UnsupportedOperationException("it's not supported in real time DSP");
  }

  /**
   * Synchronized so that the duplicate-name check and the registration below cannot interleave
   * between threads using this client.
   */
  private synchronized void _subscribe(String target, String name, String splitOql,
          DSPMessageListener listener, DSPTransformer transformer, Properties properties)
          throws DSPException
  {
    // validate the regionpath
    if (!isValidRegion(target))
    {
      // Validation calls getMatchedRegions with isVirtual false, so names that exist only as VT
      // mappings are rejected here.
      throw new DSPException("Invalid regionpath: " + target);
    }

    if (log.isDebugEnabled())
    {
      log.debug(target + " region check successful");
    }
    // 1st module feature: no selector support
    if (splitOql != null && !"".equals(splitOql) && log.isInfoEnabled())
    {
      log.info("Don't selector in Scenario 1, ignore");
    }

    if (log.isInfoEnabled())
    {
      log.info("subscirbe " + name + ", region=" + target + ", listener=" + listener);
    }
    // Names are unique across all regions: a second subscribe with the same name fails even for
    // another region.
    if (ClientUtil.getInstance().subscribeExist(name))
    {
      throw new DSPException("subscribe " + name + " has been regiested");
    }
    try
    {
      if (emsClient == null)
      {
        initEMSClient();
      }
      // The EMS subscription key and topic for the region both come from ClientUtil.
      String subKey = ClientUtil.getInstance().getEmsSubKey(target);
      RTEMSSubListenerWrap subListener = new RTEMSSubListenerWrap(name, target, listener);
      Properties props = new Properties();
      // client identifier
      props.setProperty("ClientId", String.valueOf(new Random().nextInt()));

      String topic = ClientUtil.getInstance().getTopic(target);
      props.setProperty("Topic", topic);
      if (log.isInfoEnabled())
      {
        log.info("subscribe subkey=" + subKey + ", topic=" + topic);
      }
      EMSTransformerWrap transformWrap = new EMSTransformerWrap(target, transformer);
      // The DSP listener and transformer are wrapped so EMS messages reach them tagged with the
      // subscription name and region path.
      emsClient.subscribe(subKey, name, null, false, subListener, transformWrap, props);
      Subscriber subscriber = new Subscriber(name, target);
      subscriber.setListener(listener);
      // Recorded only after the EMS subscribe succeeded, so a failed subscription leaves no entry
      // under its name.
      ClientUtil.getInstance().getSubscribeMap().computeIfAbsent(target, k -> new ArrayList<Subscriber>()).add(subscriber);
    }
    catch (Exception e)
    {
      log.error("subscribe to ems topic failed", e);
      // Only the message is kept, so the original exception appears in the log above but not as
      // the cause.
      throw new DSPException(e.getMessage());
    }
  }

  // ============================================================
  // unsubscirbe methods
  // ============================================================

  public synchronized void unsubscribe(String target, String name) throws DSPException
  {
    if (log.isInfoEnabled())
    {
      log.info("unsubscribe selector, name=" + name);
    }
    Set<String> keySet = ClientUtil.getInstance().getSubscribeMap().keySet();
    // Every subscriber with the given name is removed from every region, and the EMS client is
    // unsubscribed for each one found.
    for (String regionpath : keySet)
    {
      List<Subscriber> subscribeFormList = ClientUtil.getInstance().getSubscribeMap().get(regionpath);
      Iterator<Subscriber> subscribeIter = subscribeFormList.iterator();
      while (subscribeIter.hasNext())
      {
        Subscriber subscribeForm = subscribeIter.next();
        if (subscribeForm.getName().equals(name))
        {
          // Removing through the iterator lets the list shrink while it is being walked.
          subscribeIter.remove();
          // the EMS client keeps each subscription under its name
          this.emsClient.unsubscribe(regionpath, name);
        }
      }
      // A region whose last subscriber was removed loses its entry in the shared map.
      if (subscribeFormList.size() == 0)
      {
        if (log.isInfoEnabled())
        {
          log.info("There is no subscribe left for " + regionpath);
        }
        ClientUtil.getInstance().getSubscribeMap().remove(regionpath);
      }
    }
    if (log.isInfoEnabled())
    {
      log.info("unsubscribe selector " + name + " end.");
    }

  }

  /**
   * destroy a record (currently for real time publisher only)
   */
  public void destroy(String alias, Object msg) throws DSPException
  {
    XRegion x = DSPClientCommonConfig.getInstance().getRegionConfig().get(alias);
    // Only realtime regions support destroy: the record is published with a callback map that sets
    // the message type to MESSAGE_DROP, and every other region type throws.
    if (x.isRealtime)
    {
      Map<String, Byte> callback = new HashMap<String, Byte>();
      callback.put("message.callback._MESSAGETYPE", DSPConstants.MESSAGE_DROP);
      publish(alias, msg, callback);
    }
    else
    {
      throw new UnsupportedOperationException("Destroy is only supported for realtime publisher.");
    }
  }

  // ============================================================
  // Close methods
  // ============================================================
  @Override
  public void doClose() throws DSPException
  {
    // The finally block runs the parent close even if closing the EMS client throws.
    try
    {
      if (emsClient != null)
      {
        // the inner EMS client is not counted by the factory: close its subscriptions directly
        emsClient.doClose();
      }
      // Clears the subscription map held by the ClientUtil singleton, so later subscribes can
      // reuse the names.
      ClientUtil.getInstance().getSubscribeMap().clear();
    }
    finally
    {
      super.doClose();
    }
  }

  // ============================================================
  // Internal private methods, not for subscribes
  // ============================================================

  /**
   * Creates the single EMS client shared by all subscriptions of this client.
   */
  private void initEMSClient() throws DSPException
  {
    Properties prop = new Properties();
    // Created with empty properties, and created at most once per client because _subscribe calls
    // it only while emsClient is null.
    this.emsClient = new EMSDSPClient(prop);
  }

  /**
   * check the regionpath against the configured regions
   */
  private boolean isValidRegion(String regionpath)
  {
    try
    {
      // getMatchedRegions throws when nothing matches, so this returns false for unknown, VT-only
      // or mixed-model paths and true otherwise, logging the reason for false.
      return DSPOQLSplitter.getMatchedRegions(regionpath, false).size() > 0;
    }
    catch (DSPException e)
    {
      log.error("Validate region failed.", e);
      return false;
    }
  }
}
