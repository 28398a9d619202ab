// Test support for the stand-in for the platform's server side: runs its instances for the tests.
package com.renvetro.dsp.platform;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Test support: server instances of AppConfig-template.xml, each in its own JVM on a free port, and
 * the client topology (topology-template.xml) that reaches them, in a new folder under target/ (with
 * the servers' logs).
 */
class StandIn {

	final int[] ports = new int[2];
	/** The broker that instance 1 runs, for the clients' <code>jms.url</code>. */
	final String jmsUrl;
	final File dir;
	private final List<Process> processes = new ArrayList<Process>();

	/** Starts instances 1..count; publishes go to the proxy of each (balanced over them). */
	StandIn(int count) throws Exception {
		dir = Files.createTempDirectory(new File("target").toPath(), "stand-in").toFile();
		for (int i = 0; i < ports.length; i++) {
			try (ServerSocket s = new ServerSocket(0)) {
				ports[i] = s.getLocalPort();
			}
		}
		try (ServerSocket s = new ServerSocket(0)) {
			jmsUrl = "tcp://localhost:" + s.getLocalPort();
		}
		write("AppConfig-template.xml", "AppConfig.xml", count);
		write("topology-template.xml", "topology.xml", count);
		for (int n = 1; n <= count; n++) {
			File log = new File(dir, "server" + n + ".log");
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					dir + File.pathSeparator + System.getProperty("java.class.path"), "-Ddsp.server.config=AppConfig.xml",
					"-DInstanceNum=" + n, "-Djms.url=" + jmsUrl, DSPServer.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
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
	}

	private void write(String template, String name, int count) throws Exception {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(template)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@PORT1@", "" + ports[0])
					.replace("@PORT2@", "" + ports[1]).replace("@PROXY_HOSTS@", count == 1 ? "localhost" : "localhost,localhost")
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
