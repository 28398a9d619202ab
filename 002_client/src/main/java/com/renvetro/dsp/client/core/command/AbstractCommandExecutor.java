package com.renvetro.dsp.client.core.command;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.common.DSPErrorCodes;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.DSPRedirectToCacheException;
import com.renvetro.dsp.common.DSPRedirectToClusterException;
import com.renvetro.dsp.common.request.DSPBaseRequest;
import com.renvetro.dsp.common.request.DSPRequestType;
import com.renvetro.dsp.common.request.DSPSerializedRequest;
import com.gemstone.gemfire.cache.CacheLoaderException;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.client.NoAvailableServersException;
import com.gemstone.gemfire.cache.client.ServerConnectivityException;
import com.gemstone.gemfire.cache.client.ServerOperationException;

/**
 * Base executor that sends a serialized request to a command region and maps client failures to
 * DSP exceptions or cluster redirects.
 */
public abstract class AbstractCommandExecutor implements CommandExecutor {

  protected DSPClientCommonConfig config = null;

  protected AbstractCommandExecutor() {
  }

  protected AbstractCommandExecutor(DSPClientCommonConfig commonConfig) {
    this.config = commonConfig;
  }

  @Override
  public void destroy() {
  }

  @Override
  public Object execute(DSPBaseRequest req) throws DSPException {

    String commandRegion = req.getCommandRegion();
    if (commandRegion == null) {
      // Checked before serializing, so a request without a command region fails with
      // IllegalArgumentException and never reaches a server.
      throw new IllegalArgumentException("command region is not set for request: " + req.getRequestType());
    }

    DSPSerializedRequest sreq = req.toSerializedRequest();
    Region cmdRegion = getRegion(commandRegion);

    try {
      return cmdRegion.get(sreq);
    } catch (Exception e) {
      // && binds tighter than ||, so this matches any NoAvailableServersException, or a
      // ServerConnectivityException that is not a ServerOperationException; these count as a lost
      // connection.
      if (e instanceof NoAvailableServersException || e instanceof ServerConnectivityException && !(e instanceof ServerOperationException)) {
        handleRedirectToClusterException(req, e);
      } else {
        // A redirect thrown on the server arrives two levels down: the caught exception wraps a
        // CacheLoaderException, which wraps the DSP exception.
        Throwable t = e.getCause();
        if (t != null) {
          if (t instanceof CacheLoaderException) {
            Throwable t1 = t.getCause();
            if (t1 != null) {

              if (t1 instanceof DSPRedirectToClusterException) {
                handleRedirectToClusterException(req, t1);
              } else if (t1 instanceof DSPRedirectToCacheException) {
                throw (DSPRedirectToCacheException) t1;
              } else {
                // wrapDSPException always throws, so no branch here falls through with a result.
                wrapDSPException(req, t1);
              }
            }
          } else if (t instanceof NoAvailableServersException) {
            handleRedirectToClusterException(req, t);
          }
        }
      }
      // Reached when the cause chain holds no recognised redirect, including a
      // CacheLoaderException with no cause; the original exception is wrapped.
      return wrapDSPException(req, e);
    }
  }

  /**
   * Never returns normally; the Object return type only lets callers write "return
   * wrapDSPException(...)".
   */
  private Object wrapDSPException(DSPBaseRequest req, Throwable t1) throws DSPException {
    if (t1 instanceof DSPException) {
      int errorCode = ((DSPException) t1).getErrorCode();
      // error code 2 is handled like a lost server connection
      if (errorCode == DSPErrorCodes.ERR_SYS_CACHE_NOT_AVAILABLE)
        handleRedirectToClusterException(req, t1);
    }
    throw new DSPException(req.getRequestType() + " on server" + " FAIL", t1);
  }

  /**
   * Handle redirect to cluster exception by only allowing SYNCQUERY and KEYLIST requests to be redirected, just throw
   * exception for other requests.
   * 
   * @param req - the {@link DSPBaseRequest}
   * @param e - the {@link Exception}
   * @throws DSPException
   *           if request is neither SYNCQUERY nor KEYLIST
   * @throws DSPRedirectToClusterException
   *           if request is SYNCQUERY or KEYLIST
   */
  private void handleRedirectToClusterException(DSPBaseRequest req, Throwable e) throws DSPException {
    if (req.getRequestType() == DSPRequestType.SYNCQUERY || req.getRequestType() == DSPRequestType.KEYLIST) {
      throw new DSPRedirectToClusterException("", e);
    } else {
      throw new DSPException("Can not connect to server!", e);
    }
  }

  @Override
  public void init() {
  }

  /**
   * Get region for the given command region
   * 
   * @param commandRegion - the command regions
   * @return - the corresponding {@link Region} for the give command region
   * @throws DSPException
   *           if can't find region for the commandRegion
   */
  protected abstract Region getRegion(String commandRegion) throws DSPException;

}
