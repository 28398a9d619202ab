// Stand-in for the outside DSP security services: which kind of server asks for sign-in or rights.
package com.renvetro.dsp.security;

public enum AuthType {
	CACHESERVER, JMX
}
