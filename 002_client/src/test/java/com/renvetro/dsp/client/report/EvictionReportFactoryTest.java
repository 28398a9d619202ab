// Tests of the eviction report tool's weekly capacity report content over the shipped client info.
package com.renvetro.dsp.client.report;

import static org.junit.Assert.assertTrue;

import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.InheritEvictionReportData;
import com.renvetro.dsp.common.eviction.ItemData;
import com.renvetro.dsp.common.eviction.RuntimeStatistic;
import com.renvetro.dsp.common.users.AppInfo;
import com.renvetro.dsp.common.users.impl.DSPClientsManagerImpl;

import org.junit.Test;

/**
 * clientInfo.xml (module stubs): TRADEAPP uses SERVER1, here with a footprint of 400 B last weekend and 500 B now,
 * out of 1000 B.
 */
public class EvictionReportFactoryTest {

	/**
	 * Footprint is max minus free: last 1000 − 600 = 400 B, now 1000 − 500 = 500 B.
	 */
	@Test
	public void footprintAndGrowthCellsOfAnOwnedServer() {
		DSPClientsManagerImpl clients = new DSPClientsManagerImpl();
		clients.reinit("clientInfo.xml");
		EvictionClientFilter filter = new EvictionClientFilter();
		filter.setClientsManager(clients);
		RuntimeStatistic memory = new RuntimeStatistic("SERVER1");
		memory.setLastMaxmemory(1000);
		memory.setLastFreememory(600);
		memory.setCurrentMaxmemory(1000);
		memory.setCurrentfreememory(500);
		InheritEvictionReportData server = new InheritEvictionReportData(ItemData.Level.SERVER);
		server.setId("SERVER1");
		server.setStatistic(memory);
		// An empty instance is enough; the cells come from the server's statistic.
		server.addItem(new EvictionReportData());
		// Global, location and server levels, the nesting the report walks down.
		InheritEvictionReportData location = new InheritEvictionReportData(ItemData.Level.LOCATION);
		location.setId("NY");
		location.addItem(server);
		InheritEvictionReportData global = new InheritEvictionReportData(ItemData.Level.GLOBAL);
		global.addItem(location);
		EvictionReportFactory.EvictionDefaultReport report = new EvictionReportFactory.EvictionDefaultReport(global);
		// The filter ties SERVER1 to TRADEAPP, so the mails are keyed by that AppInfo.
		report.setClientFilter(filter);
		AppInfo tradeApp = filter.getAppInfoByAppId("TRADEAPP");

		report.report();
		assertTrue(report.attach_mails.get(tradeApp), report.attach_mails.get(tradeApp).contains("<td>400 B</td>"));
		// Growth is the change over the maximum: (500 − 400) / 1000 × 100 = 10.00.
		assertTrue(report.content_mails.get(tradeApp), report.content_mails.get(tradeApp).contains("<td>10.00</td>"));

		// With a zero current maximum no share can be formed, and the growth cell reads "---".
		memory.setCurrentMaxmemory(0);
		// report() runs again on the same object and the content map is read afresh.
		report.report();
		assertTrue(report.content_mails.get(tradeApp), report.content_mails.get(tradeApp).contains("<td>---</td>"));
	}
}
