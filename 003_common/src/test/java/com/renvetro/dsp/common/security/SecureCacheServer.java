package com.renvetro.dsp.common.security;

import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.init.ModelInitializerFactory;
import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.CacheFactory;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.RegionShortcut;
import com.gemstone.gemfire.cache.server.CacheServer;

import java.util.Properties;

/**
 * A Geode cache server whose client security is GemfireSecurityFactory's hooks. Its regions and
 * port are those of the current instance in the server config (-DServerName=SERVER1 reads
 * SERVER1AppConfig.xml); the command regions have no loader, so an allowed request gets null.
 * Prints "READY" when it serves, and stops when its standard input closes.
 */
public class SecureCacheServer {

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		props.setProperty("mcast-port", "0");
		props.setProperty("locators", "");
		props.setProperty("security-client-authenticator", GemfireSecurityFactory.class.getName() + ".createCSAuthenticator");
		props.setProperty("security-client-accessor", GemfireSecurityFactory.class.getName() + ".createAccessControl");
		Cache cache = new CacheFactory(props).create();
		ModelInitializerFactory.getModelInitializer(true).initialize();

		ServerConfigUtil config = ServerConfigUtil.getInstance();
		for (RegionConfig region : config.getRegions()) {
			createRegion(cache, region.getFullPath());
		}
		createRegion(cache, config.getCurrentInstance().getCtrCmdRegion());
		createRegion(cache, config.getCurrentProxyCmdRegion());

		CacheServer server = cache.addCacheServer();
		server.setBindAddress("localhost");
		server.setPort(config.getCurrentInstance().getBridgePort());
		server.start();
		System.out.println("READY");
		while (System.in.read() >= 0) {
		}
		cache.close();
	}

	private static void createRegion(Cache cache, String path) {
		Region<Object, Object> parent = null;
		for (String name : path.substring(1).split("/")) {
			Region<Object, Object> region = parent == null ? cache.getRegion(name) : parent.getSubregion(name);
			if (region == null) {
				region = parent == null ? cache.createRegionFactory(RegionShortcut.REPLICATE).create(name)
						: cache.createRegionFactory(RegionShortcut.REPLICATE).createSubregion(parent, name);
			}
			parent = region;
		}
	}
}
