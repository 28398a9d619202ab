// Stand-in for the outside DSP security services: checks a user name and password.
package com.renvetro.dsp.security.authentication;

import java.util.Properties;

import javax.security.auth.Subject;

public interface DSPAuthenticator {
	/**
	 * Returns a Subject holding a principal named after the user, or throws SecurityException when the
	 * user is unknown or the password is wrong.
	 */
	Subject doAuthenticate(String userName, String password, Properties context);
}
