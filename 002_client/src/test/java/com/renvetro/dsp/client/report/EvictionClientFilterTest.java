// Tests of the eviction report tool's client filter over the shipped client info.
package com.renvetro.dsp.client.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.InheritEvictionReportData;
import com.renvetro.dsp.common.eviction.ItemData;
import com.renvetro.dsp.common.eviction.RegionReportData;
import com.renvetro.dsp.common.users.impl.DSPClientsManagerImpl;

import org.junit.Test;

/**
 * clientInfo.xml (module stubs): TRADEAPP owns /DATA/TRADE and /DATA/POSITION on SERVER1.
 */
public class EvictionClientFilterTest {

	/**
	 * Builds the server, instance, region tree the filter walks; only the server id and each
	 * region path decide the owner.
	 */
	@Test
	public void regionsAreSignedWithTheApplicationOwningThemOnThatServer() {
		DSPClientsManagerImpl clients = new DSPClientsManagerImpl();
		clients.reinit("clientInfo.xml");
		EvictionClientFilter filter = new EvictionClientFilter();
		filter.setClientsManager(clients);
		InheritEvictionReportData server = new InheritEvictionReportData(ItemData.Level.SERVER);
		server.setId("server1"); // server names match ignoring case, region paths exactly
		EvictionReportData instance = new EvictionReportData();
		RegionReportData trade = new RegionReportData("/DATA/TRADE", "localhost");
		// The same path in lower case finds no owner, because region paths compare exactly.
		RegionReportData lowerCase = new RegionReportData("/data/trade", "localhost");
		// No application in clientInfo.xml owns this region.
		RegionReportData price = new RegionReportData("/REF/PRICE", "localhost");
		instance.addItem(trade);
		instance.addItem(lowerCase);
		instance.addItem(price);
		server.addItem(instance);
		filter.setItemData(server);

		// Writes the owning application id, or "no_owner", into each region's id.
		filter.signAppId();

		assertEquals("TRADEAPP", trade.getId());
		assertEquals("no_owner", lowerCase.getId());
		assertEquals("no_owner", price.getId());
	}

	@Test
	public void applicationsAreFoundByIdIgnoringCase() {
		DSPClientsManagerImpl clients = new DSPClientsManagerImpl();
		clients.reinit("clientInfo.xml");
		EvictionClientFilter filter = new EvictionClientFilter();
		filter.setClientsManager(clients);

		assertEquals("TRADEAPP", filter.getAppInfoByAppId("tradeApp").getId());
		// An unknown id returns null rather than throwing.
		assertNull(filter.getAppInfoByAppId("OTHERAPP"));
	}
}
