/*
 * Forwards mail to a remote mail-service MBean through a JMX client proxy. The proxy is built once
 * in the constructor from the daemon JMX URL held in the global DSP settings.
 */
package com.renvetro.dsp.common.mail;

import com.renvetro.dsp.common.DefaultJMXResourceCallback;
import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;

import zallarex.mgmt.jmx.clientproxy.JMXClientProxyBuilder;
import zallarex.mgmt.jmx.clientproxy.MBeanServerConnectionResource;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class JMXMailProvider implements  MailProvider
{
	Logger loger = Logger.getLogger(JMXMailProvider.class);
	private static final String MAILSERVER = "ServerManagement:name=MailServer";
	private MailServiceMBean proxy;
	private DSPGlobalInfoUtil dspGlobal;

	/**
	 * Any failure while building the proxy, including Errors, is only logged and leaves proxy
	 * null, so the constructor itself never throws.
	 */
	public JMXMailProvider()
	{
		try
		{
			dspGlobal = DSPGlobalInfoUtil.getInstance();
			String url = dspGlobal.getLocationDeamonJMXUrl();
			loger.info("mail will be sent on " + url);
			proxy = (MailServiceMBean) JMXClientProxyBuilder.createProxy(new MBeanServerConnectionResource(new DefaultJMXResourceCallback(url)),
					MailServiceMBean.class, new ObjectName(MAILSERVER));
		}
		catch (Throwable e)
		{
			loger.error("Can not create JMXMailProvider", e);
		}
	}

	/**
	 * Delegates the whole send to the remote bean; no local mail settings are read here.
	 */
	@Override
	public void sendMail(Mail mail) throws MessagingException, IOException
	{
		proxy.sendMail(mail);
	}
}
