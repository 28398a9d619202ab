/*
 * Adapts GemFire's AccessControl callback to an IClientAccessControl delegate and decides, per
 * region, whether the principal may perform an operation. init loads the delegate, either the
 * class named by the system property security.accessor.control or ES2ClientAccessControl if that
 * fails, and stores the principal; authorizeOperation needs both. Regions in SecurityCustomizer's
 * disabled set pass without a check. Business regions are checked straight from the GemFire
 * operation code. Other calls go through OperationManager, which can look inside a
 * DSPSerializedRequest key to find the real operation and one or more target regions.
 */
package com.renvetro.dsp.common.security;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.security.context.SecurityContextFactory;
import com.renvetro.dsp.common.security.exp.UnsupportOperationException;
import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.operations.OperationContext;
import com.gemstone.gemfire.distributed.DistributedMember;
import com.gemstone.gemfire.security.AccessControl;
import com.gemstone.gemfire.security.NotAuthorizedException;


import java.security.Principal;
import java.util.Map;

import org.apache.log4j.Logger;

public class AccessControlAgent implements AccessControl {
	private static final Logger logger = Logger.getLogger(AccessControlAgent.class);
	/**
	 * The delegate used by both authorizeOperation and close. initUserAccessControl sets it once
	 * per agent.
	 */
	private IClientAccessControl accessControl;

	/**
	 * One agent per authorization callback: GemFire calls init on one server thread and
	 * authorizeOperation on others (all connections of a client share it), so the principal is
	 * kept per agent, not per thread.
	 */
	static AccessControlAgent create() {
		return new AccessControlAgent();
	}

	/**
	 * Written by init and read by authorizeOperation on other threads; volatile makes the write
	 * visible to those threads.
	 */
	private volatile Principal principal;


	private ServerConfigUtil serverConfig = ServerConfigUtil.getInstance();

	@Override
	public boolean authorizeOperation(String regionPath, OperationContext operationcontext) {
		if (passCustomized(regionPath)) {
			return true;
		}
		// Business regions skip request parsing and map the raw GemFire code directly. A code that
		// transfer does not list raises UnsupportOperationException and the operation is denied.
		if (serverConfig.getBusinessRegionPath().contains(regionPath)) {
			try {
				return accessControl.authorizeOperation(serverConfig.getRegionI(regionPath),
						OperationManager.transfer(operationcontext.getOperationCode()), principal);
				
			} catch (UnsupportOperationException e) {
				logger.warn("check permission fail...", e);
				return false;
			}
		} 
		OperationContext.OperationCode operationCode;
		OperationManager.Operation operation = null;
		try {
			operationCode = OperationManager.parse(operationcontext);
			// A null code comes, for example, from the MODELDEF, PING and CACHESTATUS request
			// types, and is allowed without any region check.
			if (operationCode == null) {
				return true;
			} else {
				operation = OperationManager.transfer(operationCode);
			}
		} catch (DSPException e) {
			if(e instanceof UnsupportOperationException){
				logger.warn("check permission fail...", e);
				return false;
			}
			logger.error(e);
		}
		
		Map<String, String> resource = OperationManager.getResource(operationcontext);
		String realRegionPath = resource.get(OperationManager.REGIONPAHT);
		
		// No region path was found inside the request, as with plain GemFire operations, so the
		// callback's own region path is checked instead.
		if(realRegionPath == null) {
			if (passCustomized(regionPath)){
                return true;
            }
			return accessControl.authorizeOperation(serverConfig.getRegionI(regionPath), operation,
                    principal);
			
		} else{
			// A batch job region path passes as a whole, before it is split.
			if (serverConfig.isBatchJobRegion(realRegionPath)) {
				return true;
			}
			// every region in the comma separated list has to pass the check
			for (String realSingleRegion : realRegionPath.split(",")) {
				if (passCustomized(realSingleRegion)) {
					continue;
				}
				// For example, "/A,/B" checks /A and then /B, and returns false at the first
				// denial. Disabled regions in the list are skipped.
				boolean pass = accessControl.authorizeOperation(serverConfig.getRegionI(realSingleRegion), operation,
                        principal);
				
				if (!pass) {
					logger.error(realSingleRegion + " in the region List " + realRegionPath + " fail to pass the security check.");
					return false;
				}
			}
			return true;
		}
	}
	private boolean passCustomized(String regionPath){
		if (SecurityCustomizer.getInstance().contansCustomizedDisableRegion(regionPath)){
			if(logger.isDebugEnabled()){
				logger.debug(regionPath + " belongs to customized disable regions and ignore security check for it");
			}
			return true;
		}
		return false;
			
	}

	@Override
	public void init(Principal principal, DistributedMember distributedmember, Cache cache)
			throws NotAuthorizedException {
		initUserAccessControl();
		this.principal = principal;
	}

	@Override
	public synchronized void close() {
		accessControl.close();
	}

	/**
	 * synchronized plus the null check load the delegate once per agent. Any failure, including an
	 * unset property (which makes Class.forName fail), a missing class or a failed cast, falls
	 * back to the shared ES2ClientAccessControl instance.
	 */
	private synchronized void initUserAccessControl() {
		try {
			if (accessControl != null)
				return;
			
			accessControl = (IClientAccessControl) Class.forName(System.getProperty("security.accessor.control"))
					.newInstance();
		} catch (Exception e) {
			if(logger.isDebugEnabled()){
				logger.debug("use default user AccessControl EAST..." );
			}
			accessControl = ES2ClientAccessControl.getInstance();
		}

		// Runs only on the call that actually loaded the delegate, because the early return above
		// skips it.
		accessControl.init(getContext());
	}

	private SecurityContextFactory.SecurityContext getContext() {
		// The context is chosen by the delegate's ContextType, so accessControl must be set before
		// this is called.
		return SecurityContextFactory.getContext(accessControl.getType());
	}

}
