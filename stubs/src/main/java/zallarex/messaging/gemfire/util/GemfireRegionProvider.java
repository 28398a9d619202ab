// Stand-in for the outside zallarex framework: a pluggable source of the command regions used to publish and query.
package zallarex.messaging.gemfire.util;

import java.util.Properties;
import java.util.Set;

import com.gemstone.gemfire.cache.Region;

public interface GemfireRegionProvider {

    Region getPublishCmdRegion(String publishTargetRegionPath);

    Set<Region> getPublishCmdRegionSetByHintRegionExpr(String hintRegionPathExpr);

    Set<Region> getQueryCmdRegionSetByHintRegionExpr(String hintRegionPathExpr);

    void init(Properties prop);
}
