/*
 * Holds a dsp.platform. key name, used as a client callback property.
 */
package com.renvetro.dsp.client.core;

public class DSPClientConstants {
	public static final String PUBLISH_WITH_LOAD_BALANCE = "dsp.platform.publishWithLoadBalance";
}
