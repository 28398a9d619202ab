/*
 * Declares the JMX operations of the checkout config bean. Three key/value operations set, remove
 * and list the checkout configuration as Properties. Three more manage snoozed checkout types,
 * each identified by a name and a type. Set and remove may throw IOException.
 */
package com.renvetro.dsp.common.agent.checkout;

import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;

import java.io.IOException;
import java.util.Properties;

/**
 * JMX operations to maintain the checkout configuration
 */
@JMXMBean(domain = "checkout", name = "config")
public interface DspCheckConfigMBean {
	
	/**
	 * set config attribute
	 */
	@JMXOperation(impact=1, description = "set the checkout config attributes")
	public void setConfigAttribute(@JMXParameter(defaultValue = "", alias = "key: ", description = "the config key") String key,
			@JMXParameter(defaultValue = "", alias = "value: ", description = "the config value") String value) throws IOException;
	
	/**
	 * remove config attribute
	 */
	@JMXOperation(impact=1, description = "remove checkout config attribute")
	public void removeConfigAttribute(@JMXParameter(defaultValue = "", alias = "key: ", description = "the config key") String key) throws IOException;
	
	/**
	 * list up all config attribute
	 */
	@JMXOperation(impact=0, description = "list all the checkout config attributes")
	public Properties listConfigAttributes();
	
	/**
	 * Snoozes one checkout type for a node, cache server or region path. expireHour defaults to 1
	 * and gives the snooze length in hours, and reason records why.
	 */
	@JMXOperation(impact=1, description = "")
	public void setIgnoreType(@JMXParameter(defaultValue = "", alias = "name: ", description = "checkout node name, cache server name or region path.") String name,
			@JMXParameter(defaultValue = "", alias = "type: ", description = "checkout type, like Index, RegionSize, Query") String type,
			@JMXParameter(defaultValue = "1", alias = "expireHour: ", description = "hours that wants to snooze this type") int expireHour,
			@JMXParameter(defaultValue = "", alias = "reason: ", description = "the reason why snooze this checkout type") String reason);
	
	/**
	 * Returns the currently snoozed types as one String rather than a collection.
	 */
	@JMXOperation(impact=0, description = "")
	public String getIgnoredTypes();
	
	/**
	 * Removes a snooze by the same name and type pair that setIgnoreType takes, and reports the
	 * result as a String.
	 */
	@JMXOperation(impact=1, description = "")
	public String deleteSnoozedType(@JMXParameter(defaultValue = "", alias = "name: ", description = "checkout node name, cache server name or region path.") String name,
			@JMXParameter(defaultValue = "", alias = "type: ", description = "checkout type, like Index, RegionSize, Query") String type);
	
	
}
