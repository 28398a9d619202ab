/*
 * Declares the JMX management face of the mail service, registered under domain ServerManagement
 * with name MailServer. It extends MailProvider and redeclares sendMail so the send path is also a
 * JMX operation. Every member carries the same admin, support, operator role list. Getter-only
 * members are read-only attributes, while reloadSettings, sendMail and listMailsInQueue are
 * operations.
 */
package com.renvetro.dsp.common.mail;

import zallarex.mgmt.jmx.annotation.JMXAttribute;
import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;
import zallarex.mgmt.jmx.annotation.JMXSecurity;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.management.MBeanOperationInfo;
import javax.management.openmbean.CompositeData;

@JMXMBean(domain = "ServerManagement", name = "MailServer")
public interface MailServiceMBean extends MailProvider {

    @JMXSecurity(role = "admin, support, operator")
    @JMXOperation(impact = MBeanOperationInfo.ACTION, description = "Reload Mail Service Setting")
    public void reloadSettings();

    @JMXSecurity(role = "admin, support, operator")
    @JMXOperation(impact = MBeanOperationInfo.ACTION, description = "Send email by composite data")
    @Override
    public void sendMail(@JMXParameter(alias = "mail", description = "the mail object which will be sent")
    Mail mail) throws MessagingException, IOException;

    /**
     * INFO impact marks this as a query with no side effect; the whole queue listing comes back as
     * one CompositeData.
     */
    @JMXSecurity(role = "admin, support, operator")
    @JMXOperation(impact = MBeanOperationInfo.INFO, description = "List mails in queue")
    public CompositeData listMailsInQueue();

    @JMXSecurity(role = "admin, support, operator")   
    @JMXAttribute(alias = "queueSize", description = "mail count current not sent and still in queue")
    public int getQueueSize();

    @JMXSecurity(role = "admin, support, operator")
    @JMXAttribute(alias = "mailServiceConfig", description = "Get mail service config")
    public CompositeData getMailServiceConfig();

    /**
     * Exposed under the attribute name mailThreshold, which differs from the method name.
     */
    @JMXSecurity(role = "admin, support, operator")   
    @JMXAttribute(alias = "mailThreshold", description = "Get mail Threshold")
    public String getMailThreadhold();
}
