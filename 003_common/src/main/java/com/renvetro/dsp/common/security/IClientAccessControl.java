package com.renvetro.dsp.common.security;

import com.renvetro.dsp.common.security.context.SecurityContextFactory;

import java.security.Principal;

/**
 * User level access control
 */
public interface IClientAccessControl {

	/**
	 * check if user can operate specific region
	 */
	public boolean authorizeOperation(Object region, OperationManager.Operation operation, Principal principal);

	/**
	 * initialize access control
	 */
	public void init(SecurityContextFactory.SecurityContext context);

	/**
	 * Perform any clean up operations
	 */
	public void close();
	
	/**
	 * @return appropriate access control type
	 */
	public SecurityContextFactory.ContextType getType();

}
