// Stand-in for the outside zallarex framework: maps a business region to the command region QueryEngine sends queries to.
package zallarex.gemfire.queryengine;

import com.gemstone.gemfire.cache.Region;

public interface CMDRegionFactory {

    Region getCMDRegionByBizRegion(String bizRegionPath);
}
