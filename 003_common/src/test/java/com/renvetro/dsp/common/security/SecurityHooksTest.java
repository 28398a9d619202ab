/*
 * Starts SecureCacheServer once in its own JVM, then connects clients with chosen credentials
 * through GemfireResourceRepo to a command region to check the server's security hooks. An allowed
 * query returns null, a publish without the right fails with NotAuthorizedException, and a wrong
 * password fails with AuthenticationFailedException. The client repository is closed after each
 * test so that the next one authenticates afresh.
 */
package com.renvetro.dsp.common.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.common.request.DSPSerializedRequest;
import com.renvetro.dsp.common.request.PublishRequest;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.client.ServerOperationException;
import com.gemstone.gemfire.security.AuthenticationFailedException;
import com.gemstone.gemfire.security.NotAuthorizedException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

/**
 * A client of SecureCacheServer (its own JVM) sends DSP requests on a command region, as the
 * client library does; rights come from dsp-users.properties.
 */
public class SecurityHooksTest {

	/**
	 * Shared by all tests; started before the class and stopped after it.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		File log = new File("target/secure-cache-server.log");
		// The child uses the same Java and class path as the test, and ServerName SERVER1 selects
		// which server config it reads. Its errors merge into the log file that is polled for
		// READY.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DServerName=SERVER1", "-cp",
				System.getProperty("java.class.path"), SecureCacheServer.class.getName()).redirectErrorStream(true)
				.redirectOutput(log).start();
		// Polls up to 600 times at 100 ms, about one minute; if READY never appears, the loop ends
		// without failing.
		for (int i = 0; i < 600 && !new String(Files.readAllBytes(log.toPath())).contains("READY"); i++) {
			// A child that has already exited fails the setup at once instead of waiting out the
			// loop.
			if (!server.isAlive()) {
				fail("the server stopped, see " + log);
			}
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Closing its standard input ends the server's read loop so that it closes its cache. A
		// server still running after 30 s is killed.
		server.getOutputStream().close();
		if (!server.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
			server.destroyForcibly();
		}
	}

	@After
	public void closeClient() {
		// Closing all pooled resources drops the authenticated connection, so each test connects
		// with its own credentials.
		GemfireResourceRepo.getRepository().closeAll();
	}

	private static Region<Object, Object> commandRegion(String user, String password) {
		Properties props = new Properties();
		props.setProperty("log-level", "warning");
		// The auth initializer supplies the username and password set below to the server's
		// authenticator.
		props.setProperty("security-client-auth-init", GemfireSecurityFactory.class.getName() + ".createCSAuthInitialize");
		props.setProperty("security-username", user);
		props.setProperty("security-password", password);
		GemfireResourceRepo repo = GemfireResourceRepo.getRepository();
		repo.init(props);
		Properties attrs = new Properties();
		// LOCAL scope with an EMPTY data policy keeps nothing on the client, so every get goes to
		// the server. The endpoint port must be the bridge port that SecureCacheServer reads for
		// SERVER1.
		attrs.setProperty("regionAttr.scope", "LOCAL");
		attrs.setProperty("regionAttr.datapolicy", "EMPTY");
		attrs.setProperty("regionAttr.endpoints", "SERVER1_NY=localhost:40501");
		return repo.createRegion("/COMMAND/SERVER1/CONTROL_NY", attrs);
	}

	private static DSPSerializedRequest query() {
		// The request travels as the key of a get, which the server's access control checks before
		// the region is read.
		return new SyncQueryRequest("select * from /DATA/TRADE", "/DATA/TRADE").toSerializedRequest();
	}

	@Test
	public void userMayQueryButNotPublishWithoutTheRight() {
		Region<Object, Object> cmd = commandRegion("user02", "user02-pw");
		// An allowed request reaches a region without a loader, so the answer is null.
		assertNull(cmd.get(query()));
		try {
			cmd.get(new PublishRequest("/DATA/TRADE", new ArrayList<Object>(), null).toSerializedRequest());
			fail("user02 has no publish right");
		} catch (ServerOperationException e) {
			// A refusal on the server reaches the client wrapped in ServerOperationException, with
			// the security exception as its cause.
			assertTrue(e.getCause() instanceof NotAuthorizedException);
		}
	}

	@Test
	public void badPasswordIsRefused() {
		Region<Object, Object> cmd = commandRegion("user02", "wrong");
		try {
			cmd.get(query());
			fail("wrong password accepted");
		} catch (ServerOperationException e) {
			assertTrue(e.getCause() instanceof AuthenticationFailedException);
		}
	}
}
