/*
 * Shared plumbing for the eviction coordinators. sendRequest delivers one request to one server
 * instance through an EvictionRequestSender. When the unwrapped failure shows a lost connection,
 * it records that instance's number in downInsts. getRunningInstance then leaves those instances
 * out, so later steps of the same coordinator skip servers already seen down. execute runs a batch
 * of callables on a pool sized to the batch and waits for every one of them.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.config.ServerConfig;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.request.EvictionRequest;
import com.gemstone.gemfire.cache.CacheLoaderException;
import com.gemstone.gemfire.cache.client.ServerConnectivityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public abstract class AbstractCoordinator implements Coordinator {
  private static Logger logger = Logger.getLogger(AbstractCoordinator.class);
  /**
   * Instance numbers found unreachable. The list is synchronized because sendRequest runs on the
   * pool threads of execute. Nothing here removes an entry, so a server stays excluded for the
   * life of this coordinator object.
   */
  protected List<Byte> downInsts = Collections.synchronizedList(new ArrayList<Byte>());
  private EvictionRequestSender sender = new EvictionRequestSender();

  ServerConfigUtil util = ServerConfigUtil.getInstance();

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  protected <T> List<T> execute(List<Callable<T>> callables) throws Exception {
    // One thread per callable, so all requests run at once; an empty list makes newFixedThreadPool
    // throw IllegalArgumentException.
    ExecutorService pool = Executors.newFixedThreadPool(callables.size());
    List<T> res = new ArrayList<T>(callables.size());
    try {
      List<Future<T>> futures = new ArrayList<Future<T>>(callables.size());
      for (Callable<T> call : callables) {
        Future<T> future = pool.submit(call);
        futures.add(future);
      }
      Exception ex = null;
      // Every future is awaited even after one fails, so no task is still running when the pool is
      // shut down. Results keep submission order, failed tasks add nothing, and only the last
      // failure (an ExecutionException from get) is rethrown.
      for (Future<T> f : futures) {
        try {
          res.add(f.get());
        } catch (Exception e) {
          ex = e;
        }
      }
      if (ex != null) {
        throw ex;
      }
    } finally {
      if (pool != null) {
        try {
          pool.shutdown();
        } catch (Exception e) {
        }
      }
    }
    return res;
  }

  protected Object sendRequest(EvictionRequest req, ServerConfig.InstanceConfig inst) throws Exception {
    try {
      return sender.sendRequest(new EvictionRequest(req), inst);
    } catch (Exception thr) {
      // Unwrapping first lets the connectivity check see a ServerConnectivityException nested
      // inside a CacheLoaderException; the command executor wraps a lost connection in a DSPException.
      Exception e = getRealException(thr);
      if (e instanceof ServerConnectivityException || e.getCause() instanceof ServerConnectivityException) {
        logger.warn("Server:" + inst.getName() + " is down.");
        downInsts.add(inst.getInstanceNum());
      }
      throw e;
    }
  }

  /**
   * Follows the cause chain through nested CacheLoaderExceptions. A cause that is an Error rather
   * than an Exception is wrapped in a plain Exception, so callers can keep catching Exception.
   */
  private Exception getRealException(Exception e) {
    if (e instanceof CacheLoaderException) {
      Throwable thr = e.getCause();
      if (thr != null) {
        if (thr instanceof Exception) {
          return getRealException((Exception) thr);
        } else {
          return new Exception(thr);
        }
      }
    }
    return e;
  }

  protected List<ServerConfig.InstanceConfig> getRunningInstance() {
    ServerConfig.InstanceConfig[] insts = util.getServerIntances();
    List<ServerConfig.InstanceConfig> ret = new ArrayList<ServerConfig.InstanceConfig>();
    for (ServerConfig.InstanceConfig inst : insts) {
      if (!downInsts.contains(inst.getInstanceNum())) {
        ret.add(inst);
      }
    }
    return ret;
  }
}
