/*
 * Builds ExternalLoaderWrapperImpl from an ExternalLoaderConfig that points at the loader folder
 * among the test resources and names a main class. One test checks that a statement passes through
 * EchoLoader unchanged; the other checks that an unknown class makes construction fail.
 */
package com.renvetro.dsp.common.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.common.config.ExternalLoaderConfig;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.io.File;
import java.io.Serializable;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExternalLoaderWrapperImplTest {

	private static File loaderDir;

	@BeforeClass
	public static void findLoaderFolder() throws Exception {
		// The folder must be on the test classpath; otherwise getResource returns null and the
		// toURI call fails before any test runs.
		loaderDir = new File(ExternalLoaderWrapperImplTest.class.getResource("/loader").toURI());
	}

	private static ExternalLoaderConfig config(String mainClass) {
		ExternalLoaderConfig config = new ExternalLoaderConfig();
		config.setExternalPath(loaderDir.getPath());
		config.setMainClass(mainClass);
		return config;
	}

	@Test
	public void pluginReceivesTheStatement() throws Exception {
		ExternalLoaderWrapperImpl wrapper = new ExternalLoaderWrapperImpl(config(EchoLoader.class.getName()));
		assertEquals("INFO", wrapper.getLogLevel("rootLogger"));
		DSPExternalRequest request = new DSPExternalRequest();
		request.setQueryStatement("select * from /TRADE where qty > 5");
		DSPResultSet<Serializable> result = wrapper.loadData(request);
		assertEquals("select * from /TRADE where qty > 5", result.next());
		assertTrue(wrapper.timeSinceLastQuery() >= 0);
	}

	@Test
	public void missingMainClassIsALoaderError() throws Exception {
		try {
			new ExternalLoaderWrapperImpl(config("NoSuchLoader"));
			// Reaching fail means the constructor accepted a class that cannot be loaded; the
			// expected DSPLoaderException carries the ClassNotFoundException as its cause.
			fail();
		} catch (DSPLoaderException expected) {
			assertTrue(expected.getCause() instanceof ClassNotFoundException);
		}
	}
}
