package com.renvetro.dsp.common.agent.checkout;

import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;

/**
 * JMX operations to run checkouts against the servers
 */
@JMXMBean(domain = "checkout", name = "checkout")
public interface DspCheckoutMBean {
	
	/**
	 * checkout one server for one type 
	 */
	@JMXOperation(impact=0, description = "checkout one server and one type by server name and type name")
	public String doCheckout(@JMXParameter(defaultValue = "", alias = "server name", description = "The server name[Market, Indicative, Trade, Position and so on]") String serverName,
			@JMXParameter(defaultValue = "", alias = "checkout type", description = "The checkout type[Query, Publish and so on]") String checkoutType) throws Exception;
	
	/**
	 * list up all checkout types
	 */
	@JMXOperation(impact=0, description = "list all the checkout types")
	public String listAllCheckoutTypes() throws Exception;
	
	/**
	 * list up all available servers
	 */
	@JMXOperation(impact=0, description = "list all the available servers")
	public String listAllServers() throws Exception;
	
	/**
	 * checkout all servers
	 */
	@JMXOperation(impact=0, description = "checkout all the servers")
	public String doCheckoutAll() throws Exception;
	
	/**
	 * checkout one server
	 */
	@JMXOperation(impact=0, description = "checkout one server by server name")
	public String doCheckoutByServer(@JMXParameter(defaultValue = "", alias = "server name", description = "The server name[Market, Results, Indicative, Trade, Position]") String serverName) throws Exception;
	
	
}
