/*
 * Declares the JMX interface of the DSPGlobalInfo domain bean. It offers read-only lookups of
 * global topology, such as locations, servers, instances, regions, gateways, database info and
 * cache server JMX URLs. It also exposes readable and writable FTP settings as JMX attributes.
 * Every lookup operation has impact 0 and allows the admin, support and operator roles, while the
 * FTP attributes allow only admin and support. DSPGlobalInfo implements it and masks the password
 * on read.
 */
package com.renvetro.dsp.common.agent.daemon;

import com.renvetro.dsp.common.config.GlobalReferenceDataInfo;

import zallarex.mgmt.jmx.annotation.JMXAttribute;
import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;
import zallarex.mgmt.jmx.annotation.JMXSecurity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JMXMBean(domain = "DSPGlobalInfo", name = "dspGlobalInfo", description = "get info from dspGlobalInf.xml")
public interface DSPGlobalInfoMbean {

	/**
	 * Returns the JMX URLs of the cache server named servername at location; both parameters lack
	 * defaults and must be supplied.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get cache server jmxurl")
	public List<String> getCacheServerJMXUrl(@JMXParameter(alias = "location", description = "location") String location,
			@JMXParameter(alias = "servername", description = "serverName") String servername);
	
	/**
	 * Maps each server in the location to its list of hosts.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get all serverhost paire by location")
	public Map<String, List<String>> getAllServerHostPaireByLocation(@JMXParameter(alias = "location", description = "location") String location);
	
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get locationList")
	public List<String> getLoactions();

	/**
	 * Reverse lookup: given a region path, returns the set of server names associated with it.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "getServerByRegion")
	public Set<String> getServersByRegion(@JMXParameter(defaultValue = "", alias = "regionPath", description = "regionPath") String regionPath);
	
	/**
	 * Database details for the location come back as a string-to-string map.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get DBInfo")
	public Map<String, String> getDBInfos(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the dbInfo") String location);
	
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get Servers in one location")
	public List<String> getServersByLocations(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get all servers") String locationName);
	
	/**
	 * Returns the instance numbers of one server in one location, which are the values getGateWays
	 * takes as instance.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get Servers instance of server")
	public Collection<Integer> getinstancesByServer(
			@JMXParameter(defaultValue = "", alias = "loationName", description = "loationName used to get locationInstances") String locationName,
			@JMXParameter(defaultValue = "", alias = "serverName", description = "serverName used to get serverInstances") String serverName);

	/**
	 * instance defaults to 1 when a JMX client leaves it out.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get all gateWays")
	public List<String> getGateWays(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String location,
			@JMXParameter(defaultValue = "", alias = "servername", description = "serverName") String server,
			@JMXParameter(defaultValue = "1", alias = "serverInstance", description = "serverInstance") int instance);

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get machine name on the specific location")
	public Set<String> getMachinesByLocation(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the hosts") String locationName);

	/**
	 * Limits the regions to one server; getAllRegions takes only the location.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get all regions on location")
	public List<String> getRegions(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the region") String location,
			@JMXParameter(defaultValue = "", alias = "serverName", description = "the serverName used to get the region") String serverName);

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use to get all regions on location")
	public List<String> getAllRegions(@JMXParameter(defaultValue = "", alias = "location", description = "the location used to get the region") String location);

	/**
	 * Returns all global reference regions bundled in one GlobalReferenceDataInfo object.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get information of all global regions")
	public GlobalReferenceDataInfo getGlobalRegions();
	
	/**
	 * modelId defaults to 0; the result lists the region paths of that model within the location.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get regionpaths by modelId and location")
	public List<String> getRegionPathsByModelId(@JMXParameter(defaultValue = "0", alias = "modelId", description = "model Id") int modelId,
			@JMXParameter(defaultValue = "", alias = "location", description = "locaiton Name") String location);

	/**
	 * These two take no parameters and return whole maps rather than a single lookup.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get regions map 2 tables")
	public Map<String, String> getRegionMap2Table();

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get location by region")
	public Map<String, String> getLocationByRegion();

	// -------- Ftp properties ----------------------------------------------------------

	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "comma-separated list of folders - relative to CacheServer home folder - to be included in serverInfo archive")
	String getLogFolders();

	/**
	 * Takes the folders as one comma-separated string. The implementation strips brackets and
	 * spaces, so the getter's output can be written back unchanged.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "Default values: log, statistics, config, bin")
	void setLogFolders(String logFolders);

	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "ftp server name")
	String getFtpServerName();

	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "ftp server name")
	void setFtpServerName(String ftpServerName);

	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "ftp server username")
	String getFtpServerUserName();

	/**
	 * A value equal to the eight-asterisk mask is ignored by the implementation.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "ftp server username")
	void setFtpServerUserName(String ftpServerUserName);

	/**
	 * Reads return only the mask, so a client never sees the stored password.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "ftp server password")
	String getFtpServerPassword();

	/**
	 * Writing back the mask leaves the password unchanged; any other string replaces it.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXAttribute(description = "ftp server password")
	void setFtpServerPassword(String ftpServerPassword);

}
