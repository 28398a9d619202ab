// Stand-in for the outside zallarex framework: GemFire AccessControl that hands every call to another one.
package zallarex.gemfire.security;

import java.security.Principal;

import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.operations.OperationContext;
import com.gemstone.gemfire.distributed.DistributedMember;
import com.gemstone.gemfire.security.AccessControl;
import com.gemstone.gemfire.security.NotAuthorizedException;

public class GemfireAccessControl implements AccessControl {

	private final AccessControl delegate;

	public GemfireAccessControl(AccessControl delegate) {
		this.delegate = delegate;
	}

	@Override
	public void init(Principal principal, DistributedMember remoteMember, Cache cache)
			throws NotAuthorizedException {
		delegate.init(principal, remoteMember, cache);
	}

	@Override
	public boolean authorizeOperation(String regionName, OperationContext context) {
		return delegate.authorizeOperation(regionName, context);
	}

	@Override
	public void close() {
		delegate.close();
	}
}
