/*
 * A deprecated IClientAccessControl of type LDAP that does nothing on init or close.
 */
package com.renvetro.dsp.common.security;

import com.renvetro.dsp.common.security.context.SecurityContextFactory;

import java.security.Principal;

@Deprecated
public class LDAPClientAccessControl implements IClientAccessControl{

	@Override
	public boolean authorizeOperation(final Object region, final OperationManager.Operation operation, final Principal principal) {
		// Always returns false, so an agent that uses this delegate denies every region it checks.
		return false;
	}

	@Override
	public void init(final SecurityContextFactory.SecurityContext context) {
	}

	@Override
	public void close() {
	}
	
	@Override
	public SecurityContextFactory.ContextType getType() {
		return SecurityContextFactory.ContextType.LDAP;
	}

}
