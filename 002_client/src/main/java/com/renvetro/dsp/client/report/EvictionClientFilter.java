/*
 * Resolves client applications for a server's eviction report through a DSPClientsManager, and
 * both setters must be called before signAppId. signAppId walks the report tree from server to
 * instances to regions. Each RegionReportData region whose server and region path map to an
 * application gets that application's id, and unmatched regions keep their id.
 */
package com.renvetro.dsp.client.report;

import com.renvetro.dsp.common.eviction.ItemData;
import com.renvetro.dsp.common.eviction.RegionReportData;
import com.renvetro.dsp.common.users.AppInfo;
import com.renvetro.dsp.common.users.DSPClientsManager;

import java.util.List;

public class EvictionClientFilter {

	private DSPClientsManager clientsManager;
	
	private ItemData serverReportData;
	
	public void setClientsManager(DSPClientsManager clientsManager) {
		this.clientsManager = clientsManager;
	}

	public void setItemData(ItemData serverReportData) {
		this.serverReportData = serverReportData;
	}

	public void signAppId() {
		// The top node's id serves as the server name in the lookup.
		String server = serverReportData.getId();
		for (ItemData instanceItemData : serverReportData.getItems()) {
			for (ItemData regionItemData : instanceItemData.getItems()) {
				if (regionItemData instanceof RegionReportData) {
					RegionReportData regionReportData = (RegionReportData) regionItemData;
					AppInfo appInfo = clientsManager
					      .getAppInfoByServerRegion( server , regionReportData.getRegionPath());
					if (appInfo != null) {
						regionItemData.setId(appInfo.getId());
					}
				}
			}
		}
	}

	public List<AppInfo> getAllAppInfos() {
		return clientsManager.getAllAppInfos();
	}

	public List<String> getCacheServerByClientAppId(String appID) {
		return clientsManager.getCacheServersByClientAppID(appID);
	}

	public AppInfo getAppInfoByAppId(String appid) {
		List<AppInfo> appInfos = clientsManager.getAllAppInfos();
		for (AppInfo appInfo : appInfos) {
			// Matching ignores case, so "app1" finds "APP1"; the first match in the manager's
			// order wins, and null means no match.
			if (appInfo.getId().equalsIgnoreCase(appid)) {
				return appInfo;
			}
		}
		return null;
	}
}
