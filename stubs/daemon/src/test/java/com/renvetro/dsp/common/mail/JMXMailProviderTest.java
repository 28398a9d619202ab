// Runs the project's JMXMailProvider against the location daemon stand-in of this module.
package com.renvetro.dsp.common.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;
import javax.management.remote.JMXConnectorServer;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.renvetro.dsp.stubs.daemon.LocationDaemon;

/**
 * The daemon path of the mail service: JMXMailProvider hands the mail to the location daemon's MailServer over
 * JMX, whose queue sends it on to the SMTP server on localhost port 25 (GreenMail). JMXMailProvider is used on its
 * own, not through MailServiceFactory, so that a broken JMX path cannot pass through the SMTP fallback.
 */
public class JMXMailProviderTest {

	@Rule
	public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@Test
	public void mailGoesThroughTheDaemonsMailServer() throws Exception {
		JMXConnectorServer daemon = LocationDaemon.start();
		try {
			MailProvider.Mail mail = new MailProvider.Mail();
			mail.setType("Eviction");
			mail.setSubject("Eviction report");
			mail.setContent("report");
			new JMXMailProvider().sendMail(mail);
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage received = smtp.getReceivedMessages()[0];
			assertEquals("Eviction report", received.getSubject());
			assertEquals("dsp-support@mail.example", received.getAllRecipients()[0].toString());
		} finally {
			daemon.stop();
		}
	}
}
