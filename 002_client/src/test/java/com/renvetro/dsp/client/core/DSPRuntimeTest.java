/*
 * Covers the runtime report and alias counting. Both rely on static state in DSPRuntime, so
 * aliases added here remain for later tests in the same JVM and the asserts use contains.
 */
package com.renvetro.dsp.client.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The runtime report printed by DSPRuntime.main. */
public class DSPRuntimeTest {

	@Test
	public void reportNamesTheGemfireVersionAndItsJar() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		System.setOut(new PrintStream(report, true));
		try {
			DSPRuntime.main(new String[0]);
		} finally {
			// Restored in finally so a failing main does not leave System.out captured for later
			// tests.
			System.setOut(out);
		}
		assertTrue(report.toString(), report.toString().contains("Gemfire Version:1.0.0-incubating.M1\n"));
		// (?s) lets .* cross lines; the gemfire-core jar line must be followed by an indented
		// Created-By line.
		assertTrue(report.toString(), report.toString().matches("(?s).*Jar Info:.*gemfire-core-[^\n]*\\.jar\n    Created-By=.*"));
	}

	@Test
	public void aliasesAreCountedAfterANullAlias() {
		// Two registrations under a null alias make one key with count 2, kept apart from the
		// named alias.
		DSPRuntime.addAlias("queryer", null);
		DSPRuntime.addAlias("queryer", null);
		DSPRuntime.addAlias("queryer", "DSP_RUNTIME_TEST");
		assertTrue(DSPRuntime.getClientKeys().toString(), DSPRuntime.getClientKeys().contains("type:queryer\nalias:null\ncount:2\nconfig settings:\n"));
		assertTrue(DSPRuntime.getClientKeys().toString(), DSPRuntime.getClientKeys().contains("type:queryer\nalias:DSP_RUNTIME_TEST\ncount:1\nconfig settings:\n"));
	}
}
