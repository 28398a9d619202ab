/*
 * Asks the running servers, one at a time, to stop an eviction. The first that accepts ends the
 * call with true, and the content of the given EvictionInfo is not used.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.config.ServerConfig;
import com.renvetro.dsp.common.request.EvictionRequest;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

public class CancelEvictionCoordinator extends AbstractCoordinator {
    private static Logger logger = Logger.getLogger(CancelEvictionCoordinator.class);

    @Override
    public Serializable coordinate(EvictionInfo request) throws Exception {
        EvictionRequest req = new EvictionRequest(EvictionRequest.STOP_EVICTION);
        List<ServerConfig.InstanceConfig> insts = getRunningInstance();
        Exception ex = null;
        for (ServerConfig.InstanceConfig inst : insts) {
            try {
                sendRequest(req, inst);
                return true;
            } catch (Exception e) {
                logger.info("Exception when cancelling eviction with server " + inst.getName() + ", will try with another server:", e);
                ex = e;
            }
        }
        // Reached when every instance failed or none was running; in the latter case the cause is
        // null.
        throw new DSPException("Unable to cancel eviction.", ex);
    }
}
