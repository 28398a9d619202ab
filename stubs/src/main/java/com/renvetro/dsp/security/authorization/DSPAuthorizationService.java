// Stand-in for the outside DSP security services: tells whether a user may do an action on a resource.
package com.renvetro.dsp.security.authorization;

public interface DSPAuthorizationService {
	boolean authorize(String user, String resource, String action);
}
