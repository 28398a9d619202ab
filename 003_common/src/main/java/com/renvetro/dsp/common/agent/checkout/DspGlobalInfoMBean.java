/*
 * Declares read operations of the checkout dspGlobalInfo bean that look up topology by location:
 * locations, hosts, machines, regions per server or in total, and the gateways of one server
 * instance. A last operation lists region eviction time points and, unlike the others, is open
 * only to admin and support.
 */
package com.renvetro.dsp.common.agent.checkout;

import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;
import zallarex.mgmt.jmx.annotation.JMXSecurity;

import java.util.Collection;
import java.util.List;
import java.util.Set;

@JMXMBean(domain = "checkout", name = "dspGlobalInfo", description = "a client function that reside in checkout.")
public interface DspGlobalInfoMBean {

	/**
	 * Gives the location names that the other operations accept as their location parameter.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use to get locationList")
	public List<String> getLocationList();

	/**
	 * Returns a Collection of hosts, while getMachinesByLocation returns a Set of machine names
	 * for the same location parameter.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use to get the server list by the specific location")
	public Collection<String> getHostsByLocation(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String location);

	/**
	 * Narrows the regions to one server in the location; getAllRegions below takes only the
	 * location.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use to get the the regions base on the specific location and serverName")
	public List<String> getRegions(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String location,
			@JMXParameter(defaultValue = "", alias = "serverName", description = "the server Name") String serverName);

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use to get the the regions base on the specific location")
	public List<String> getAllRegions(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String location);

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use to get machine name on the specific location")
	public Set<String> getMachinesByLocation(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String location);

	/**
	 * Gateways are selected by location, server name and the numeric instance of that server.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use to get gateways on the specific location and specific server")
	public List<String> getGateWaysByServer(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String location,
			@JMXParameter(defaultValue = "", alias = "servername", description = "serverName") String servername,
			@JMXParameter(defaultValue = "", alias = "serverInstance", description = "serverInstance") int serverInstance);
	
	/**
	 * Returns eviction time points as strings for the regions of the given location.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXOperation(impact=1, description="list the eviction timepoint for all regions ")
	public List<String> listRegionsEvictionTimepoint(@JMXParameter(defaultValue="String", alias="location", description="location") String location);

	
}
