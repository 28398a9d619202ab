/*
 * Declares the JMX management interface of a JDBC data source. It exposes read-only attributes for
 * pool counters, connection settings and error-code lists, and operations that list, close or test
 * connections, change settings and re-initialize the source. Each member carries a JMXSecurity
 * role list, plus a JMXAttribute or JMXOperation annotation that gives its alias and description.
 */
package com.renvetro.dsp.common.persistent;

import zallarex.gemfire.agent.helper.ObjectNameFactory;
import zallarex.mgmt.jmx.annotation.JMXAttribute;
import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;
import zallarex.mgmt.jmx.annotation.JMXSecurity;

import java.util.Map;

import javax.management.MBeanOperationInfo;

/**
 * DSP datasource mbean interface
 *
 */
@JMXMBean(domain = "DSP_Server", name = "", description = "DSP DataSource MBean")
public interface DSPDataSourceMBean extends ObjectNameFactory.ObjectNameResolver {

  /**
   * Every attribute from here down to ModifiedConfig grants the same two roles, admin and support.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "NoOfOpenConnections", description = "No. of open connections")
  public int getNoOfOpenConnections();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "NoOfActiveConnections", description = "No. of active connections")
  public int getNoOfActiveConnections();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "NoOfLongRunningConnections", description = "No. of long running connections")
  public int getNoOfLongRunningConnections();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "state", description = "Datasource state")
  public String getState();

  /**
   * For the getters ending in X, the alias gives the name without the X (here driverClassName), so
   * the exposed names do not follow the method names.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "driverClassName", description = "Driver class name")
  public String getDriverClassNameX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "url", description = "JDBC URL")
  public String getUrlX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "username", description = "user name")
  public String getUsernameX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "initialSize", description = "Returns the initial size of the connection pool")
  public int getInitialSizeX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "maxActive", description = "Returns the maximum number of active connections that can be allocated at the same time.")
  public int getMaxActiveX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "maxIdle", description = "Returns the maximum number of connections that can remain idle in the pool.")
  public int getMaxIdleX();

  /**
   * Its description gives the unit as milliseconds; it is the only long-valued member.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "maxWait", description = "Returns the maximum number of milliseconds that the pool will wait for a connection to be returned before throwing an exception.")
  public long getMaxWaitX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "defaultAutoCommit", description = "Default auto commit")
  public boolean getDefaultAutoCommitX();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "password", description = "Password")
  public String getPasswordX();

  /**
   * Typed String, unlike the numeric pool settings above it.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "defaultRowPrefetch", description = "Default row prefetch")
  public String getDefaultRowPrefetch();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "dataFormatErrCodes", description = "Data format error codes")
  public String getDataFormatErrCodes();

  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "dbAccessErrCodes", description = "DB access error codes")
  public String getDBAccessErrCodes();

  /**
   * The alias longRunningConnThreshold matches neither the method name nor the setter's parameter
   * alias longRunConnThreshold, and the setter's description gives the unit as ms.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "longRunningConnThreshold", description = "Threshold to detect long running connection")
  public int getLongRunConnThreshold();

  /**
   * Returns a raw Map, with no key or value types declared.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "ModifiedConfig", description = "Modified config")
  public Map getModifiedConfig();

  ////////////////////// OPERATIONS/

  @JMXSecurity(role = "admin, support")
  @JMXOperation(description = "List all active connections", impact = MBeanOperationInfo.INFO)
  public String getActiveConnections();

  @JMXSecurity(role = "admin, support")
  @JMXOperation(description = "List long running connections", impact = MBeanOperationInfo.INFO)
  public String getLongRunningConnections();

  /**
   * The threshold is changed through an operation with ACTION impact rather than a writable
   * attribute; its parameter defaults to 0.
   */
  @JMXSecurity(role = "admin, support")
  @JMXOperation(description = "Set long running connections threshold (ms)", impact = MBeanOperationInfo.ACTION)
  public void setLongRunConnThreshold(@JMXParameter(alias = "longRunConnThreshold", description = "longRunConnThreshold", defaultValue = "0") int longRunConnThreshold);

  /**
   * Only the admin role is granted; the connection is chosen by the UUID string passed in, which
   * defaults to empty.
   */
  @JMXSecurity(role = "admin")
  @JMXOperation(description = "Close a connection based on connection's UUID", impact = MBeanOperationInfo.ACTION)
  public boolean closeConnection(@JMXParameter(alias = "uuid", description = "uuid", defaultValue = "") String uuid);

  /**
   * Takes the setting as a key string and a value string, both defaulting to empty.
   */
  @JMXSecurity(role = "admin, support")
  @JMXOperation(description = "Change config", impact = MBeanOperationInfo.ACTION)
  public void changeConfig(@JMXParameter(alias = "key", description = "key", defaultValue = "") String key, @JMXParameter(alias = "value", description = "value", defaultValue = "") String value);

  /**
   * Restricted to admin, like closeConnection.
   */
  @JMXSecurity(role = "admin")
  @JMXOperation(description = "Re-initialize data source", impact = MBeanOperationInfo.ACTION)
  public boolean reInitialize();

  /**
   * The only member that also grants the operator role; its role string has no space after the
   * commas.
   */
  @JMXSecurity(role = "admin,support,operator")
  @JMXOperation(description = "Test the connection", impact = MBeanOperationInfo.INFO)
  public String testConnection();

  /**
   * An attribute declared after the operations; its alias keeps the is prefix of the getter.
   */
  @JMXSecurity(role = "admin, support")
  @JMXAttribute(alias = "isDBReadOnly", description = "db is read only or not")
  public boolean isDBReadOnly();
}
