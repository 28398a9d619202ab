/*
 * The default IClientAccessControl, which forwards each check to a DSPAuthorizationService built
 * for AuthType.CACHESERVER. The service is static and is created only by the first init call, from
 * the given context's callback; authorizeOperation depends on init having run. getInstance hands
 * out one shared instance.
 */
package com.renvetro.dsp.common.security;

import com.renvetro.dsp.common.security.context.SecurityContextFactory;
import com.renvetro.dsp.security.AuthType;
import com.renvetro.dsp.security.authorization.DSPAuthorizationService;
import com.renvetro.dsp.security.authorization.DSPAuthorizationServiceFactory;

import java.security.Principal;
import java.util.Properties;

public class ES2ClientAccessControl implements IClientAccessControl {

	private static ES2ClientAccessControl esatAccessControl = new ES2ClientAccessControl();

	private static DSPAuthorizationService authorizationService;

	public static IClientAccessControl getInstance() {
		return esatAccessControl;
	}

	@Override
	public boolean authorizeOperation(Object region, OperationManager.Operation operation, Principal principal) {
		// The region is turned into a string by concatenation, so a null region becomes "null".
		// The operation name is lower-cased, so CACHE_QUERY is passed as "cache_query".
		return authorizationService.authorize(principal.getName(), region + "", operation.toString().toLowerCase());
	}

	@Override
	public synchronized void init(SecurityContextFactory.SecurityContext context) {
		// The synchronized null check ensures that concurrent agents build the shared service only
		// once.
		if (authorizationService == null)
			authorizationService = DSPAuthorizationServiceFactory.getAuthorizationService(AuthType.CACHESERVER,
					context.getCallback());
	}

	@Override
	public void close() {

	}

	@Override
	public SecurityContextFactory.ContextType getType() {
		return SecurityContextFactory.ContextType.EAST;
	}
	
	/**
	 * Builds a service from hand-set properties outside the init path and prints a single
	 * authorize result.
	 */
	public static void main(String ...args){
		Properties prop = new Properties();
		prop.put("location", "LN");
		prop.put("cacheserver", "Notification");
		DSPAuthorizationService authorizationService = DSPAuthorizationServiceFactory.getAuthorizationService(AuthType.CACHESERVER, prop);
		boolean bo = authorizationService.authorize("user01", "2", "cacheserverpublish");
		System.out.println(bo);
	}
}
