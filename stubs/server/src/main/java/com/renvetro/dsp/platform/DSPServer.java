// Stand-in for the platform's server side: starts one server instance (cache server, regions, command loader, function).
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.config.ServerConfig;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.init.ModelInitializerFactory;
import com.renvetro.dsp.platform.function.CacheFunction;
import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.execute.FunctionService;
import com.gemstone.gemfire.cache.server.CacheServer;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * One server instance per JVM: <code>-Ddsp.server.config=&lt;ServerName&gt;AppConfig.xml</code> (on the
 * class path) names the server's settings and <code>-DInstanceNum=&lt;n&gt;</code> picks its
 * <code>&lt;instance&gt;</code>; <code>-Ddsp.model.config</code> (default DSPModelDef.xml) names the
 * model definitions. It holds every configured region and the command regions of its instance, and
 * serves them on the instance's bridgePort until the JVM ends. Instance 1 also runs the host's EMS
 * broker; each change of a region goes to the region's topic and to its realtime topic ({@link ChangePublisher}).
 */
public class DSPServer {

	private static final Logger log = Logger.getLogger(DSPServer.class);

	public static void main(String[] args) throws Exception {
		ServerConfigUtil config = ServerConfigUtil.getInstance();
		ServerConfig.InstanceConfig instance = config.getCurrentInstance();
		if (instance == null) {
			throw new IllegalArgumentException("No <instance> with instanceNum " + config.getCurrentInstanceIndex());
		}
		String modelFile = System.getProperty("dsp.model.config", "DSPModelDef.xml");
		URL models = Thread.currentThread().getContextClassLoader().getResource(modelFile);
		if (models == null) {
			throw new IllegalArgumentException("Can not find " + modelFile + " on the class path");
		}
		ModelDefController.getInstance(models);
		ModelInitializerFactory.getModelInitializer(true).initialize();

		GemfireResourceRepo repo = GemfireResourceRepo.getRepository();
		repo.init(new Properties());
		ChangePublisher changes = new ChangePublisher(instance.getInstanceNum() == 1);
		for (RegionConfig region : config.getRegions()) {
			Properties attrs = new Properties();
			String policy = region.getDataPolicy().name().replace("PERSISTENT_", "");
			attrs.setProperty("regionAttr.datapolicy", policy);
			if (!"PARTITION".equals(policy)) {
				attrs.setProperty("regionAttr.scope", "DISTRIBUTED_ACK");
			}
			repo.createRegion(region.getFullPath(), attrs).getAttributesMutator().addCacheListener(changes);
		}
		// Command regions keep nothing: each get goes to the loader, so no reply is served twice.
		Properties cmdAttrs = new Properties();
		cmdAttrs.setProperty("regionAttr.scope", "DISTRIBUTED_ACK");
		cmdAttrs.setProperty("regionAttr.datapolicy", "EMPTY");
		CommandLoader loader = new CommandLoader();
		String shared = "/COMMAND/" + config.getServerName().toUpperCase();
		for (String cmdRegion : Arrays.asList(instance.getCtrCmdRegion(), instance.getProxyCmdRegion(),
				shared + "/CONTROL_" + ServerConfigUtil.getLocation(), shared + "/PROXY", "/COMMAND/CLIENT/MANAGEMENT",
				"/COMMAND/NOTIFICATION/PROXY")) {
			repo.createRegion(cmdRegion, cmdAttrs).getAttributesMutator().setCacheLoader(loader);
			repo.getRegion(cmdRegion).getAttributesMutator().setCacheWriter(new FirstGenerationCommands());
		}
		FunctionService.registerFunction(new CacheFunction());

		Cache cache = GemfireResourceRepo.getCache();
		CacheServer server = cache.addCacheServer();
		server.setBindAddress(instance.getHost());
		server.setPort(instance.getBridgePort());
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				GemfireResourceRepo.getRepository().closeAll();
			}
		});
		log.info("Started " + instance);
		System.out.println("DSP server " + config.getServerName() + " instance " + instance.getInstanceNum()
				+ " serving on " + instance.getHost() + ":" + server.getPort());
	}
}
