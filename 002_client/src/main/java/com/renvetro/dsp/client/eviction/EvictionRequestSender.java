/*
 * Sends one eviction request to a server instance and returns the payload of its result. Each call
 * sets the command region from the instance config and wraps the executor for that instance's
 * endpoint in a new DSPClientCommandCenter before calling evict. Executors are created once per
 * endpoint string and reused by later calls, with lookup serialized by a lock. Every call logs its
 * elapsed time, whether it succeeds or fails.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.client.core.DSPClientCommandCenter;
import com.renvetro.dsp.common.config.ServerConfig;
import com.renvetro.dsp.common.eviction.EvictionResult;
import com.renvetro.dsp.common.request.EvictionRequest;
import com.gemstone.gemfire.cache.CacheLoaderException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Manage the event request client instances, one command executor per endpoint.
 */
public class EvictionRequestSender {
	/**
	 * A plain HashMap, safe here only because all access goes through the synchronized
	 * getCommandExecutor; entries are never removed.
	 */
	private Map<String, EvictionCommandExecutor> endPoint2Executor = 
	        new HashMap<String, EvictionCommandExecutor>();

	private static final Logger logger = Logger.getLogger(EvictionRequestSender.class);

	public Object sendRequest(
			EvictionRequest request, ServerConfig.InstanceConfig config) throws Exception {
		long begin = System.currentTimeMillis();
	
		try {		    
			request.setCommandRegion(config.getCtrCmdRegion());
			DSPClientCommandCenter center = new DSPClientCommandCenter(getCommandExecutor(config));
			EvictionResult res = center.evict(request);

				// A missing result is passed back as null rather than as an error.
				if (res == null)
					return null;

		        return res.getResult();

		} catch (CacheLoaderException ex)
		{ 
			// Unwraps the cache loader's cause: an Exception cause is rethrown as it is, any other
			// Throwable is wrapped in a new Exception, and with no cause the original exception is
			// rethrown.
			Throwable thr = ex.getCause();
			if ( thr != null )
			{
				if ( thr instanceof Exception )
				{
					throw (Exception)thr;				}
				throw new Exception(thr);
			}
			
			throw ex;
		} finally {
			// Elapsed time is whole seconds by integer division, so 2500 ms logs as "2s".
			logger.warn("EVICTION REQUEST: " + request.getOperationDesc()
					+ ", SERVER:" + config.getName() + ", TIMES: "
					+ (System.currentTimeMillis() - begin) / 1000 + "s");
		}
	}

	private synchronized EvictionCommandExecutor getCommandExecutor(ServerConfig.InstanceConfig config)
	{
		String endPoint = config.getEndPoint();
		
		EvictionCommandExecutor executor = endPoint2Executor.get(endPoint);
		
		if (executor == null)
		{
			executor = new EvictionCommandExecutor(endPoint);
			endPoint2Executor.put(endPoint, executor);
		}
		
		return executor;
	}
}
