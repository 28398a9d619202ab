/*
 * Runs one eviction as a fixed sequence of requests to the server instances: prepare, optional GC,
 * end-time calculation, optional index disable, the eviction itself, index re-enable, optional GC,
 * and a report. Once prepare has succeeded, a post-eviction request is sent at the end. Steps that
 * need one answer (prepare, calculate, evict) try the running instances in turn and stop at the
 * first success. Steps that affect every server (GC, index switches, post) go to all instances in
 * parallel through execute and only log failures. Instances found down in one step are skipped in
 * the next through the shared downInsts list.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.DSPInvalidConditionException;
import com.renvetro.dsp.common.config.ServerConfig;
import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.RegionEvictConfig;
import com.renvetro.dsp.common.request.EvictionRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class EvictionCoordinator extends AbstractCoordinator {
  private Logger logger = Logger.getLogger(EvictionCoordinator.class);

  /**
   * Throws before any request is built when every configured instance has been marked down.
   */
  private void checkEvictionReadiness() {
    List<ServerConfig.InstanceConfig> insts = getRunningInstance();
    if (insts.size() <= 0) {
      throw new IllegalStateException("Eviction is not ready: no running server.");
    }
  }

  @SuppressWarnings("rawtypes")
  protected boolean prepareEviction(List<RegionEvictConfig> cfgs) throws DSPException {
    checkEvictionReadiness();
    EvictionRequest req = new EvictionRequest(EvictionRequest.PREPARE_EVICTION);
    req.addRegionConfig(cfgs);
    List<ServerConfig.InstanceConfig> insts = getRunningInstance();
    Exception ex = null;
    // The first instance that accepts marks eviction as started; its true return later decides
    // whether postEviction runs.
    for (ServerConfig.InstanceConfig inst : insts) {
      try {
        sendRequest(req, inst);
        return true;
      } catch (Exception e) {
        // The command executor wraps the server's refusal: it arrives as the cause.
        if (e instanceof DSPInvalidConditionException || e.getCause() instanceof DSPInvalidConditionException) {
          // A refusal from a server stops the search at once instead of asking another instance,
          // and it reaches the caller unwrapped.
          throw (DSPInvalidConditionException) (e instanceof DSPInvalidConditionException ? e : e.getCause());
        }
        logger.info("unable to prepare eviction on server " + inst.getName() + ". Will try other instance.");
        ex = e;
      }
    }
    throw new DSPException("Failed to prepare for eviction", ex);
  }

  @SuppressWarnings("rawtypes")
  protected void postEviction(List<RegionEvictConfig> cfgs) throws DSPException {
    // Here the readiness check sits inside the try, so even having no running server is only
    // logged; this clean-up step never throws to coordinate.
    try {
      checkEvictionReadiness();
      final EvictionRequest req = new EvictionRequest(EvictionRequest.POST_EVICTION);
      req.addRegionConfig(cfgs);
      List<ServerConfig.InstanceConfig> insts = getRunningInstance();
      List<Callable<Boolean>> callables = new ArrayList<Callable<Boolean>>(insts.size());
      for (final ServerConfig.InstanceConfig inst : insts) {
        // Each callable turns its own failure into false, so execute sees no failed future, and
        // the returned flags are not read.
        Callable callable = new Callable() {
          @Override
          public Boolean call() throws Exception {
            try {
              sendRequest(req, inst);
              return true;
            } catch (Exception e) {
              logger.info("unable to post eviction on server " + inst.getName() + ". Will try other instance.");
              return false;
            }
          }
        };
        callables.add(callable);
      }
      execute(callables);
    } catch (Throwable e) {
      logger.warn("Exception for post eviction.", e);
    }
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  protected void gcBeforeEviction() {
    // Unlike in postEviction, the readiness check is outside the try, so an IllegalStateException
    // reaches coordinate; failures of the requests themselves are only logged. The same holds for
    // gcAfterEviction, disableIndex and enableIndex.
    checkEvictionReadiness();
    try {
      final EvictionRequest req = new EvictionRequest(EvictionRequest.GC_BEFORE_EVICTION);
      List<ServerConfig.InstanceConfig> insts = getRunningInstance();
      List<Callable<Boolean>> callables = new ArrayList<Callable<Boolean>>(insts.size());
      for (final ServerConfig.InstanceConfig inst : insts) {
        Callable callable = new Callable() {
          public Boolean call() {
            try {
              sendRequest(req, inst);
              return true;
            } catch (Exception e) {
              logger.warn("Exception when gc before evcition:" + e.getMessage());
              return false;
            }
          }
        };
        callables.add(callable);

      }
      execute(callables);
    } catch (Throwable e) {
      logger.info("Exception when prepare eviction:", e);
    }
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  protected void gcAfterEviction() {
    checkEvictionReadiness();
    try {
      final EvictionRequest req = new EvictionRequest(EvictionRequest.GC_AFTER_EVICTION);
      List<ServerConfig.InstanceConfig> insts = getRunningInstance();
      List<Callable<Boolean>> callables = new ArrayList<Callable<Boolean>>(insts.size());
      for (final ServerConfig.InstanceConfig inst : insts) {
        Callable callable = new Callable() {
          @Override
          public Boolean call() {
            try {
              sendRequest(req, inst);
              return true;
            } catch (Exception e) {
              logger.warn("Exception:", e);
              return false;
            }
          }
        };
        callables.add(callable);
      }
      execute(callables);
    } catch (Throwable e) {
      logger.info("Exception when prepare eviction:", e);
    }
  }

  @SuppressWarnings({
      "rawtypes", "unchecked"
  })
  protected void calculateEvictionTime(List<RegionEvictConfig> cfgs) throws Exception {
    checkEvictionReadiness();
    List<RegionEvictConfig> filtered = new ArrayList<RegionEvictConfig>();
    for (RegionEvictConfig cfg : cfgs) {
      // Only entries without an end time are sent. An entry with end 5000, or Long.MAX_VALUE from
      // the CLEAR case, keeps its end time and needs no server round trip.
      if (cfg.getEndTime() <= 0) {
        filtered.add(cfg);
      }
    }
    if (filtered.size() > 0) {
      EvictionRequest req = new EvictionRequest(EvictionRequest.CALCULATE_EVICT_TIME);
      req.addRegionConfig(filtered);
      List<ServerConfig.InstanceConfig> insts = getRunningInstance();
      HashMap<String, Long> res = null;
      Exception ex = null;
      for (ServerConfig.InstanceConfig inst : insts) {
        try {
          res = (HashMap<String, Long>) sendRequest(req, inst);
          // A null reply also ends the loop, and then the DSPException below is thrown with
          // whatever earlier failure was recorded.
          break;
        } catch (Exception e) {
          logger.info("Exception when calculate eviction time with server " + inst.getName() + ", will try with another server:", e);
          ex = e;
        }
      }

      if (res == null) {
        throw new DSPException("Unable to calculate eviction time.", ex);
      }
      // The reply maps region path to end time; entries whose path is missing from it keep their
      // previous end time.
      for (RegionEvictConfig cfg : cfgs) {
        Long time = res.get(cfg.getRegionPath());
        if (time != null) {
          cfg.setEndTime(time);
        }
      }
    }
  }

  @SuppressWarnings("rawtypes")
  protected EvictionReportData eviction(List<RegionEvictConfig> cfgs) throws Exception {
    checkEvictionReadiness();
    EvictionRequest req = new EvictionRequest(EvictionRequest.EVICTION);
    req.addRegionConfig(cfgs);
    List<ServerConfig.InstanceConfig> insts = getRunningInstance();
    EvictionReportData res = null;
    Exception ex = null;
    for (ServerConfig.InstanceConfig inst : insts) {
      try {
        // The report is tagged with the name of the instance that ran the eviction.
        res = (EvictionReportData) sendRequest(req, inst);
        if (res != null) {
          res.setInstanceName(inst.getName());
        }
        break;
      } catch (Exception e) {
        logger.info("Exception when do eviction with server " + inst.getName() + ", will try with another server:", e);
        ex = e;
      }
    }

    // Reached when every instance failed, or when the first instance that answered returned null.
    if (res == null) {
      throw new DSPException("Unable to get the eviction result.", ex);
    }
    return res;
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  protected void disableIndex(List<RegionEvictConfig> cfgs) {
    checkEvictionReadiness();
    try {
      final EvictionRequest req = new EvictionRequest(EvictionRequest.DISABLE_INDEX);
      req.addRegionConfig(cfgs);
      List<ServerConfig.InstanceConfig> insts = getRunningInstance();
      List<Callable<Boolean>> callables = new ArrayList<Callable<Boolean>>(insts.size());
      for (final ServerConfig.InstanceConfig inst : insts) {
        Callable callable = new Callable() {
          @Override
          public Boolean call() throws Exception {
            try {
              sendRequest(req, inst);
              return true;
            } catch (Exception e) {
              logger.warn("Exception when disable index:", e);
              return false;
            }
          }
        };
        callables.add(callable);
      }
      execute(callables);
    } catch (Throwable e) {
      logger.info("Exception when disable index:", e);
    }
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  protected void enableIndex(List<RegionEvictConfig> cfgs) {
    checkEvictionReadiness();
    try {
      final EvictionRequest req = new EvictionRequest(EvictionRequest.ENABLE_INDEX);
      req.addRegionConfig(cfgs);
      List<ServerConfig.InstanceConfig> insts = getRunningInstance();
      List<Callable<Boolean>> callables = new ArrayList<Callable<Boolean>>(insts.size());
      for (final ServerConfig.InstanceConfig inst : insts) {
        Callable callable = new Callable() {
          @Override
          public Boolean call() throws Exception {
            try {
              sendRequest(req, inst);
              return true;
            } catch (Exception e) {
              logger.warn("Exception when enable index: " + inst, e);
              return false;
            }
          }
        };
        callables.add(callable);
      }
      execute(callables);
    } catch (Throwable e) {
      logger.info("Exception when enable index:", e);
    }
  }
  @SuppressWarnings({
      "rawtypes", "unchecked"
  })
  @Override
  public Serializable coordinate(EvictionInfo info) throws Exception {
    EvictionReportData reportitem = null;
    // Stays false if prepare throws, so a failed prepare never triggers postEviction.
    boolean evictionStarted = false;
    List<RegionEvictConfig> regionConfig = info.getAllRegionEvictConfig();
    try {
      evictionStarted = prepareEviction(regionConfig);
      if (info.isForceGCBefore()) {
        gcBeforeEviction();
      }

      // End times are written into the same RegionEvictConfig objects, so the eviction request
      // built next carries them.
      calculateEvictionTime(regionConfig);
      if (info.isDisableIndex()) {
        disableIndex(regionConfig);
      }

      // An eviction failure is only logged, so indexes are still re-enabled and GC still runs; the
      // reporter then receives a null result.
      try {
        reportitem = eviction(regionConfig);
      } catch (Exception e) {
        logger.error("Exception while doing eviction process ", e);
      }
      // Uses the same flag as the disable step, so indexes are re-enabled only when they were
      // switched off.
      if (info.isDisableIndex()) {
        enableIndex(regionConfig);
      }
      if (info.isForceGCAfter()) {
        gcAfterEviction();
      }
      new EvictionReporter().reportEvictionResult(reportitem);
    } catch (Exception e) {
      EvictionReporter report = new EvictionReporter();
      report.setServerName(util.getServerName());
      report.reportEvictionResult(e);
      throw e;
    } finally {
      if (evictionStarted) {
        logger.info("Eviction has been started. Will clear the flags for eviction.");
        postEviction(regionConfig);
      }
    }
    // Callers get no value back; the outcome goes only to EvictionReporter.
    return null;
  }
}
