/*
 * Checks that the topology singleton resolves this machine's location, server, regions, endpoints,
 * daemon JMX URL and region models from the test resource. It also checks that getModelIDDiff
 * reports the model IDs a server gains between two loaded topologies, and that a topology file
 * without this host makes getNewInstance throw IllegalStateException.
 */
package com.renvetro.dsp.common.config;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The global topology of the stand-in host: DSPGlobalInfo.xml of stubs/src/main/resources, found through this
 * machine's host name (Constants.HOSTFQDN).
 */
public class DSPGlobalInfoUtilTest {

	@Test
	public void globalInfoResolvesThisMachinesServerAndRegions() {
		// The diff test relies on getInstance still returning this topology after getNewInstance
		// has loaded other files.
		DSPGlobalInfoUtil info = DSPGlobalInfoUtil.getInstance();
		assertEquals("NY", info.getLocation());
		assertEquals(Arrays.asList("SERVER1"), info.getServersByLocation(info.getLocation()));
		assertEquals(Arrays.asList("/DATA/TRADE", "/DATA/POSITION", "/REF/PRICE", "/NOTIFICATION/CLIENT/INFO"),
				info.getRegions("SERVER1"));
		assertEquals("server1=localhost:40404", info.getEndpoints("NY", "SERVER1"));
		assertEquals("service:jmx:rmi:///jndi/rmi://localhost:40600/locationDaemon", info.getLocationDeamonJMXUrl());
		assertEquals("Price", info.getGlobalReferenceInfo()
				.getRegionByLocationServerAndRegionPath("NY", "SERVER1", "/REF/PRICE").get(0).getModelName());
	}

	@Test
	public void modelDiffListsTheModelsOfRegionsAddedToAServerThatHadNone() {
		DSPGlobalInfoUtil old = DSPGlobalInfoUtil.getNewInstance("global/DSPGlobalInfo-noregions.xml");
		// The map is keyed by a location and server pair. The value lists the model IDs of the
		// regions SERVER1 gains compared with a file in which it has no regions.
		assertEquals(Arrays.asList((short) 101, (short) 102, (short) 103), DSPGlobalInfoUtil
				.getModelIDDiff(old, DSPGlobalInfoUtil.getInstance()).get(new DSPGlobalInfoUtil.LSSimpleType("NY", "SERVER1")));
	}

	@Test(expected = IllegalStateException.class)
	public void aFileWithoutThisMachineFailsToLoad() {
		DSPGlobalInfoUtil.getNewInstance("global/DSPGlobalInfo-elsewhere.xml");
	}
}
