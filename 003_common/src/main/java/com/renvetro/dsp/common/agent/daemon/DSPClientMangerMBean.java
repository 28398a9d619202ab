/*
 * Declares an operation-less MBean in the GlobalDSPClient domain that only inherits the standard
 * MBeanRegistration lifecycle callbacks.
 */
package com.renvetro.dsp.common.agent.daemon;

import zallarex.mgmt.jmx.annotation.JMXMBean;

import javax.management.MBeanRegistration;

@JMXMBean(domain = "GlobalDSPClient", name = "globalDSPClient", description = "execute query and getbykey getByAllKey in global daemon")
public interface DSPClientMangerMBean extends MBeanRegistration {
 
}
