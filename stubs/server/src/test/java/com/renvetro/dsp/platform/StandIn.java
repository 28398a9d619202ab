// Test support for the stand-in for the platform's server side: runs its instances for the tests.
package com.renvetro.dsp.platform;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Test support: server instances of AppConfig-template.xml (and, on request, of
 * AppConfigLN-template.xml, the same server in location LN), each in its own JVM on a free port, and
 * the client topology (topology-template.xml) and first-generation cache XML (client-cache-template.xml)
 * that reach them, in a new folder under target/ (with the servers' logs).
 */
class StandIn {

	final int[] ports = new int[3];
	/** The broker that instance 1 runs, for the clients' <code>jms.url</code>. */
	final String jmsUrl;
	final File dir;
	/** The client management commands file the servers read (see ClientManager). */
	final File commands;
	private final String[] jvmOptions;
	private final List<Process> processes = new ArrayList<Process>();

	/**
	 * Starts instances 1..count, with the JVM options given, each with APP_INSTALL_DIR in this folder;
	 * publishes go to the proxy of each (balanced over them).
	 */
	StandIn(int count, String... jvmOptions) throws Exception {
		this.jvmOptions = jvmOptions;
		dir = Files.createTempDirectory(new File("target").toPath(), "stand-in").toFile();
		commands = new File(dir, "commands.txt");
		for (int i = 0; i < ports.length; i++) {
			try (ServerSocket s = new ServerSocket(0)) {
				ports[i] = s.getLocalPort();
			}
		}
		try (ServerSocket s = new ServerSocket(0)) {
			jmsUrl = "tcp://localhost:" + s.getLocalPort();
		}
		write("AppConfig-template.xml", "AppConfig.xml", count);
		write("AppConfigLN-template.xml", "AppConfigLN.xml", count);
		write("topology-template.xml", "topology.xml", count);
		write("client-cache-template.xml", "client-cache.xml", count);
		for (int n = 1; n <= count; n++) {
			start("AppConfig.xml", n);
		}
	}

	/**
	 * Starts instance n of the server settings in the given file of dir (AppConfigLN.xml: the location LN,
	 * whose host runs an EMS broker of its own).
	 */
	void start(String config, int n) throws Exception {
		File log = new File(dir, config.replace(".xml", "-") + n + ".log");
		String url = jmsUrl;
		if (!"AppConfig.xml".equals(config)) {
			try (ServerSocket s = new ServerSocket(0)) {
				url = "tcp://localhost:" + s.getLocalPort();
			}
		}
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				dir + File.pathSeparator + System.getProperty("java.class.path"), "-Ddsp.server.config=" + config,
				"-DInstanceNum=" + n, "-Ddsp.client.commands=" + commands, "-Djms.url=" + url));
		command.addAll(Arrays.asList(jvmOptions));
		command.add(DSPServer.class.getName());
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("APP_INSTALL_DIR", dir.getPath());
		Process p = builder.start();
		processes.add(p);
		long end = System.currentTimeMillis() + 60000;
		while (!new String(Files.readAllBytes(log.toPath())).contains("serving on")) {
			if (!p.isAlive() || System.currentTimeMillis() > end) {
				stop();
				throw new IllegalStateException("Server " + n + " did not start:\n" + new String(Files.readAllBytes(log.toPath())));
			}
			Thread.sleep(200);
		}
	}

	private void write(String template, String name, int count) throws Exception {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(template)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@PORT1@", "" + ports[0])
					.replace("@PORT2@", "" + ports[1]).replace("@PORT3@", "" + ports[2]).replace("@PROXY_HOSTS@", count == 1 ? "localhost" : "localhost,localhost")
					.replace("@PROXY_PORTS@", count == 1 ? "" + ports[0] : ports[0] + "," + ports[1]);
			Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Client overrides that point an alias at this stand-in's topology. */
	Properties clientProperties() {
		Properties p = new Properties();
		p.setProperty("app-config-file", new File(dir, "topology.xml").getPath());
		return p;
	}

	void stop() throws InterruptedException {
		for (Process p : processes) {
			p.destroy();
			p.waitFor();
		}
	}
}
