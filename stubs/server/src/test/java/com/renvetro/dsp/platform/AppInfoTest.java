// Tests of the stand-in for the platform's server side: a client refused for missing application values.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.common.DSPException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** A query client needs every value of dsp_config.properties (this class runs in its own JVM). */
public class AppInfoTest {

	@Test
	public void queryClientIsRefusedWhenAnAppValueIsBlank() throws Exception {
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
			@Override
			public InputStream getResourceAsStream(String name) {
				return "dsp_config.properties".equals(name) ? new ByteArrayInputStream(
						"APP_ID=TEST\nAPP_NAME=\n".getBytes()) : super.getResourceAsStream(name);
			}
		});
		try {
			DSPClientFactory.createQueryClient("DSP_TEST_QUERY");
			fail();
		} catch (DSPException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("dsp_config.properties"));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}
}
