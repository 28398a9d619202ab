package com.renvetro.dsp.client.core;

import com.renvetro.dsp.client.ems.EMSDSPClient;
import com.renvetro.dsp.client.gemfire.GFDSPClient;

import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.mis.GFIMessengerInfoService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * <p>
 * DSPClient Factory
 * </p>
 */
public  class DSPClientFactory
{
	private static final Logger _log = Logger.getLogger(DSPClientFactory.class);

	private static Map<String, DSPClient> _clients = new HashMap<String, DSPClient>();
	private static GFIMessengerInfoService infoSrvc  = GFIMessengerInfoService.getInstance ();
	
	protected final static Lock _lock = new ReentrantLock();
	
	/**
	 * Create the  DSPClient from given alias
	 * 
	 * @param alias
	 * 			The client alias from gemfire properties file for initialize the client
	 * @return
	 * 		The data handler of DSPClient
	 * @throws DSPException
	 */
	public static DSPClient createClient(String alias) throws DSPException
	{
	    return createClient(alias,null);
	}
	
	/**
	 * Create the DSPClient from alias and the given predefined properties
	 * 
	 * @param alias
	 *            The context alias pre-defined in "dsp-context.xml" 
	 * @param properties
	 *            The predefined properties overriding the configured ones
	 *            
	 * @return
	 * 		The data handler of DSPClient
	 * @throws DSPException
	 */
	public static DSPClient createClient(String alias, Properties properties) throws DSPException
	{
		Properties prop = null;
		try
      {
         prop = infoSrvc.getMessengerInfo(alias);
      }
      catch (GFIMessengerException e)
      {
         throw new DSPException("Failed to get properties from configuration service.", e);
      }
		
		if(properties != null)
			prop.putAll(properties);
		
		if(_log.isInfoEnabled())
			_log.info("Client Properties: " + prop);
		
		String protocol  = prop.getProperty(DSPConstants.PROTOCOL);
		if(protocol == null)
			throw new DSPException("The given key was not found in the config: " + DSPConstants.PROTOCOL);
		
		_lock.lock();
		try 
		{
			if(!_clients.containsKey(protocol))
			{
				if ("dsp".equals(protocol))
					_clients.put(protocol,new GFDSPClient(prop));
				else if ("ems".equals(protocol))
					_clients.put(protocol,new EMSDSPClient(prop));
				else
					throw new DSPException("Unknown protocol: " + protocol);
			}
			DSPClient x = _clients.get(protocol);
			if(x instanceof AbstractDSPClient)
				((AbstractDSPClient)x).addRef();
			else
				_log.warn(">>>Find Non AbstractDSPClient: " + x.getClass());
			return x;
		} 
		finally 
		{
			_lock.unlock();
		}
	}
	
	protected static void _Remove(DSPClient x) throws DSPException
	{
		if(x == null)
			throw new DSPException("The client to be removed is null.");
		if(_log.isInfoEnabled())
			_log.info("Remove DSP Client [" + x +"].");
		
		_lock.lock();
		try 
		{
			if(!_clients.containsValue(x))
				return;
			
			for(Map.Entry<String, DSPClient>  e : _clients.entrySet())
			{
				if(x.equals(e.getValue()))
				{
					_clients.remove(e.getKey());
					return;
				}
			}
		} 
		finally 
		{
			_lock.unlock();
		}
	}

	/**
	 * Create DSPQueryClient
	 * 
	 * @param alias
	 * @return
	 */
	public static DSPQueryClient createQueryClient(String alias)
			throws com.renvetro.dsp.common.DSPException {
		return createQueryClient(alias, null, null);
	}

	/**
	 * Create DSPQueryClient
	 * 
	 * @param alias
	 * @param appId
	 * @return
	 */
	public static DSPQueryClient createQueryClient(String alias, String appId)
			throws com.renvetro.dsp.common.DSPException {
		return createQueryClient(alias, appId, null);
	}

	/**
	 * @param alias
	 * @param overrideProperties
	 *            - if the value is null, use default configuration file.
	 * @return
	 */
	public static DSPQueryClient createQueryClient(String alias,
			Properties overrideProperties) throws com.renvetro.dsp.common.DSPException {
		return createQueryClient(alias, null, overrideProperties);
	}

	/**
	 * @param alias
	 *            - the GFIMessageGroup name.
	 * @param overrideProperties
	 *            - if the value is null, use default configuration file.
	 * @return DSPQueryClient instance
	 */
	public static DSPQueryClient createQueryClient(String alias, String appId,
			Properties overrideProperties) throws com.renvetro.dsp.common.DSPException {
		// All query overloads end here. A null appId keeps the AppID from dsp_config.properties or
		// from the overrides.
		return DSPInternalClientFactory.createQueryClient(alias, appId,
				overrideProperties);
	}

	public static DSPPublishClient createPublishClient(String alias)
			throws com.renvetro.dsp.common.DSPException {
		// Null overrides means only the configuration service properties are used.
		return createPublishClient(alias, null);
	}

	public static DSPPublishClient createPublishClient(String alias,
			Properties overrideProperties) throws com.renvetro.dsp.common.DSPException {
		return DSPInternalClientFactory.createPublishClient(alias,
				overrideProperties);
	}

	/**
	 * The listener must not be null. A null transformer is replaced by a default one.
	 */
	public static DSPSubscribeClient createSubscribeClient(String alias,
			DSPMessageListener dspMsgListener, Properties overrideProperties,
			DSPMessageTransformer dspMsgTransformer) throws com.renvetro.dsp.common.DSPException {
		return DSPInternalClientFactory.createSubscribeClient(alias,
				dspMsgListener, overrideProperties, dspMsgTransformer);
	}
}
