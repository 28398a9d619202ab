/*
 * Implements the DSPGlobalInfo MBean by passing topology lookups to DSPGlobalInfoUtil's instance
 * and FTP attributes to the FTPSettings singleton. Most methods forward their arguments unchanged.
 * The log folder attribute converts between an array and a comma-separated string, the password
 * getter returns only a mask, and two methods chain several lookups.
 */
package com.renvetro.dsp.common.agent.daemon;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;
import com.renvetro.dsp.common.config.GlobalReferenceDataInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DSPGlobalInfo implements DSPGlobalInfoMbean {

	/**
	 * Holds FTPSettings' single static instance, so attribute writes here change the settings for
	 * every user of FTPSettings.getInstance().
	 */
	private FTPSettings ftpSettings = FTPSettings.getInstance();
	private DSPGlobalInfoUtil globalConfig = DSPGlobalInfoUtil.getInstance();
	
	@Override
	public Map<String, String> getDBInfos(String location) {
		return globalConfig.getDBInfos(location);
	}

	@Override
	public List<String> getGateWays(String location, String server, int instance) {
		return globalConfig.getGateWaysByServer(location, server, instance);
	}

	@Override
	public Set<String> getServersByRegion(String regionPath) {
		return globalConfig.getServerNamesByRegionPath(regionPath);
	}

	@Override
	public List<String> getLoactions() {
		return globalConfig.getLocationList();
	}

	@Override
	public Set<String> getMachinesByLocation(String locationName) {
		return globalConfig.getMachinesByLocation(locationName);
	}

	@Override
	public List<String> getServersByLocations(String locationName) {
		return globalConfig.getServersByLocation(locationName);
	}

	@Override
	public Collection<Integer> getinstancesByServer(String locationName, String serverName) {
		return globalConfig.getServerInstanceNums(locationName, serverName);
	}

	@Override
	public List<String> getRegions(String location, String serverName) {
		return globalConfig.getRegions(location, serverName);
	}

	@Override
	public List<String> getAllRegions(String location) {
		return globalConfig.getAllRegions(location);
	}

	@Override
	public GlobalReferenceDataInfo getGlobalRegions() {
		return globalConfig.getGlobalReferenceInfo();
	}

	@Override
	public Map<String, String> getLocationByRegion() {
		return globalConfig.getLocationByRegion();
	}

	@Override
	public Map<String, String> getRegionMap2Table() {
		return globalConfig.getRegionMap2Table();
	}
	
	@Override
	public String getLogFolders() {
		// Joins the folder array into a bracket-free list, e.g. {log, statistics} gives "[log,
		// statistics]" from toString and then "log, statistics".
		return Arrays.asList(ftpSettings.getLogFolders()).toString().replaceAll("\\[", "").replaceAll("\\]", "");
	}

	@Override
	public void setLogFolders(String logFolders) {
		// Inverts getLogFolders: brackets and all spaces are stripped before splitting on commas,
		// so "[log, bin]" yields {log, bin}. An empty string yields one empty folder name, and
		// null throws NullPointerException.
		ftpSettings.setLogFolders(logFolders.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "").split(","));
	}

	@Override
	public String getFtpServerName() {
		return ftpSettings.getFtpServerName();
	}

	@Override
	public void setFtpServerName(String ftpServerName) {
		ftpSettings.setFtpServerName(ftpServerName);
		
	}

	@Override
	public String getFtpServerUserName() {
		return ftpSettings.getFtpServerUserName();
	}

	@Override
	public void setFtpServerUserName(String ftpServerUserName) {
		// A value equal to the mask string is ignored and the stored user name is kept.
		if (!"********".equals(ftpServerUserName)) {
			ftpSettings.setFtpServerUserName(ftpServerUserName);
		}
	}

	@Override
	public String getFtpServerPassword() {
		// Always returns the fixed mask; the stored password is never read back through JMX.
		return "********";
	}

	@Override
	public void setFtpServerPassword(String ftpServerPassword) {
		// the getter only exposes the mask; writing it back must not replace the real password
		if (!"********".equals(ftpServerPassword)) {
			ftpSettings.setFtpServerPassword(ftpServerPassword);
		}
	}
	
	@Override
	public List<String> getCacheServerJMXUrl(String location, String servername) {
		// Resolves the endpoints string for the location and server first, then derives the JMX
		// URLs from it.
		String endpoints = globalConfig.getEndpoints(location, servername);
		return globalConfig.getServerJmxUrls(endpoints);
	}

	@Override
	public List<String> getRegionPathsByModelId(int modelId, String location) {
		return globalConfig.getRegionPathsByModelID(modelId, location);
	}

	@Override
	public Map<String, List<String>> getAllServerHostPaireByLocation(String location) {
		// Builds a map from each server in the location to its hosts. Hosts are looked up by
		// server name alone, and a server name listed twice keeps only its last host list.
		Map<String, List<String>> ret = new HashMap<>();
		List<String> servers = globalConfig.getServersByLocation(location);
		for (String server : servers) {
			List<String> hosts = globalConfig.getServerHosts(server);
			ret.put(server, hosts);
		}
		return ret;
	}
}
