/*
 * Declares the JMX management view of a running transfer: three read-only attributes that return
 * the next queued item and the read and saved counts as strings, plus an operation that stops the
 * task.
 */
package com.renvetro.dsp.common.transfer;

import zallarex.mgmt.jmx.annotation.JMXAttribute;
import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXSecurity;

/**
 * MBean interface which defines the operations/attributes exposed JMX
 */

@JMXMBean(domain = "GFI_Gemfire",
		description = "Master long-running support functions.")
public interface TransferDataMBean {
	
	@JMXSecurity(role = "admin, support, operator")
	@JMXAttribute( alias = "nextData", description = "get next data in queue!")
	String nextData();
	
	@JMXSecurity(role = "admin, support, operator")
	@JMXAttribute( alias = "readFromSourceCount", description = "How many data were read from source.")
	String readFromSourceCount();
	
	@JMXSecurity(role = "admin, support, operator")
	@JMXAttribute( alias = "savedToDestinationCount", description = "How many data were saved to destination.")
	String savedToDestinationCount();
	
	
	/**
	 * Unlike the attributes, stop leaves out the operator role and is marked ACTION because it
	 * changes the task's state.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXOperation(description = "Stop current task.", 
    			  impact = javax.management.MBeanOperationInfo.ACTION)
	String stop();
}
