/*
 * Resolves GemFire regions for publishing and querying commands. Each region path, or each entry
 * of a comma-separated list of paths, is first mapped to a region name by a config object, and
 * DSPRegionFactory then returns the proxy region for that name. init must run first: it reads the
 * property app-config-file-new, resolves that file through GemfireConfigFileUtil and loads the
 * config from its stream.
 */
package com.renvetro.dsp.client.gemfire.util;

import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.gemfire.DSPRegionFactory;
import com.gemstone.gemfire.cache.Region;

import zallarex.messaging.gemfire.util.GemfireConfigFileUtil;
import zallarex.messaging.gemfire.util.GemfireRegionProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class DSPGemfireRegionProvider implements  GemfireRegionProvider {
	
	/**
	 * Loaded by init from the configured file and null until init succeeds, so every region lookup
	 * needs init to have run first.
	 */
	DSPClientCommonConfig dspClientConfig= null;
	
	@Override
	public Region getPublishCmdRegion(String publishTargetRegionPath) {
		try{
			// The lookup has two steps: the config maps the given path to a proxy region name,
			// then the factory returns the region. Any failure, a null config included, is
			// rethrown as a RuntimeException that names the path.
			return DSPRegionFactory.getProxyRegion(dspClientConfig.getProxyRegion(publishTargetRegionPath));
		}catch(Exception e){
			throw new RuntimeException("Can't not get Pubilsh Proxy region for "+publishTargetRegionPath, e);
		}
	}

	@Override
	public Set<Region> getPublishCmdRegionSetByHintRegionExpr(
			String hintRegionPathExpr) {
		try{
			Set<Region> cmdPubProxyRegions=new HashSet<Region>();
			// The expression is split on commas and each entry is trimmed, so /a, /b resolves two
			// paths; an empty string still yields one empty entry.
			for(String hint:hintRegionPathExpr.split(",")){
				String pxRegion=dspClientConfig.getProxyRegion(hint.trim());
				cmdPubProxyRegions.add(DSPRegionFactory.getProxyRegion(pxRegion));
			}
			return cmdPubProxyRegions;
		}catch(Exception e){
			throw new RuntimeException("Can't not get publish proxy region for "+hintRegionPathExpr, e);
		}
	}

	@Override
	public Set<Region> getQueryCmdRegionSetByHintRegionExpr(
			String hintRegionPathExpr) {
		try{
			Set<Region> cmdQueryRegions=new HashSet<Region>();
			for(String hint:hintRegionPathExpr.split(",")){
				// Query regions are named through the config's CMD mapping rather than the proxy
				// mapping, but are still fetched through the factory's proxy lookup.
				String pxRegion=dspClientConfig.getCMDRegion(hint.trim());
				cmdQueryRegions.add(DSPRegionFactory.getProxyRegion(pxRegion));
			}
			return cmdQueryRegions;
		}catch(DSPException e){
			throw new RuntimeException("Can't not get query command region for "+hintRegionPathExpr, e);
		}
	}

	@Override
	public void init(Properties prop) {
		String fileKey=prop.getProperty("app-config-file-new");
        GemfireConfigFileUtil util = GemfireConfigFileUtil.getInstance();
        URL fileUrl=null;
        InputStream is=null;
        try{
        	// Any failure to resolve, open or parse the file ends in the RuntimeException below.
        	fileUrl = util.retrieveAnyFileURL(fileKey);
        	is=fileUrl.openStream();
        	dspClientConfig=DSPClientCommonConfig.getInstance(is);
        }catch(Exception ex){
        	throw new RuntimeException("Can not initial DSPGemfireRegionProvider",ex);
        }finally{
        	try {
				// The stream is closed whether or not loading worked; a failure to close is only
				// printed, so a config already loaded is kept.
				if(is!=null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	

}
