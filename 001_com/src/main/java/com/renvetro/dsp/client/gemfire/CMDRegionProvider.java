/*
 * Lets the query engine map a business region path to its CMD region, resolving the path through
 * the DSPClientCommonConfig singleton and fetching the region from DSPRegionFactory. A
 * DSPException is logged and yields a null region.
 */
package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.core.DSPException;
import com.gemstone.gemfire.cache.Region;

import zallarex.gemfire.queryengine.CMDRegionFactory;

import org.apache.log4j.Logger;

public class CMDRegionProvider implements CMDRegionFactory {
	private static final Logger _log = Logger
			.getLogger(CMDRegionProvider.class);

	@Override
	public Region getCMDRegionByBizRegion(String path) {
		try {
			DSPClientCommonConfig configFactory = DSPClientCommonConfig.getInstance();
			String cmdRegion = configFactory.getCMDRegion(path);
			return DSPRegionFactory.getCMDRegion(cmdRegion);
		} catch (DSPException e) {
			_log.error(e);
		}
		return null;
	}

}
