package com.renvetro.dsp.client.core.command;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.request.DSPBaseRequest;

/**
 * Interface that defines components that execute given {@link DSPBaseRequest}
 */
public interface CommandExecutor {

  /**
   * initialize the {@link CommandExecutor}
   */
  public void init();

  /**
   * return the result of the given {@link DSPBaseRequest}
   * 
   * @param req - the {@link DSPBaseRequest}
   * @return - the result
   * @throws DSPException
   */
  public Object execute(DSPBaseRequest req) throws DSPException;

  /**
   * destroy the {@link CommandExecutor}
   */
  public void destroy();

}
