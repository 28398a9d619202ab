// Stand-in for the outside zallarex framework: GemFire AccessControl that allows every operation.
package zallarex.gemfire.security;

import java.security.Principal;

import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.operations.OperationContext;
import com.gemstone.gemfire.distributed.DistributedMember;
import com.gemstone.gemfire.security.AccessControl;
import com.gemstone.gemfire.security.NotAuthorizedException;

public class DefaultAccessControl implements AccessControl {

	@Override
	public void init(Principal principal, DistributedMember remoteMember, Cache cache)
			throws NotAuthorizedException {
	}

	@Override
	public boolean authorizeOperation(String regionName, OperationContext context) {
		return true;
	}

	@Override
	public void close() {
	}
}
