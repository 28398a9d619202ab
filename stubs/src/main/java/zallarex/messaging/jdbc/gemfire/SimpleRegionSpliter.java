// Stand-in for the outside zallarex framework: the spliter that leaves the OQL whole.
package zallarex.messaging.jdbc.gemfire;

import java.util.Collections;
import java.util.List;

public class SimpleRegionSpliter implements RegionSpliter {

    @Override
    public List<String> split(String oql) throws Exception {
        return Collections.singletonList(oql);
    }
}
