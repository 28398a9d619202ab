/*
 * Exercises the mail chain against an in-process GreenMail SMTP server. It covers the shell entry
 * point sending standard input, the factory-made service delivering by SMTP, the importance
 * filter, and the archive decorator that stores body and attachments and mails a link to them. It
 * also covers MailServiceConfig's aliases and archive root. Messages are read back from GreenMail,
 * and archived files are found by decoding the link in the first body part.
 */
package com.renvetro.dsp.common.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The SMTP path of the mail service, with the stand-in's settings (mis-config.properties: threshold LOW,
 * archive under /tmp/dsp-mail-archive/DSP) and no location daemon running. JavaMailProvider sends to
 * localhost port 25, where GreenMail listens.
 */
public class MailServiceTest {

	/**
	 * The rule starts a fresh server for each test, so getReceivedMessages()[0] is that test's own
	 * mail.
	 */
	@Rule
	public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	/**
	 * Group 1 is the URL-encoded path below the archive root, which archivedFile decodes and
	 * resolves.
	 */
	private static final Pattern LINK = Pattern.compile("archive location: http://localhost:40602/mail-archive(\\S+)");

	@Test
	public void shellMailProviderSendsStdinAsTheArchivedBody() throws Exception {
		String body = "Disk /data at 91%\nsecond line\n";
		// System.in is global, so the original stream is put back in finally.
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(body.getBytes()));
		try {
			// The second argument becomes the subject, as the assertion below shows. The body is
			// read from the replaced standard input.
			ShellMailProvider.main(new String[] { "ServerStop", "Disk nearly full" });
		} finally {
			System.setIn(in);
		}
		MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals("Disk nearly full", received.getSubject());
		// the body goes to the archive; the mail carries the link to it
		assertEquals(body, new String(Files.readAllBytes(archivedFile(text(received, 0)).toPath())));
	}

	@Test
	public void fallsBackToSmtpWhenNoDaemonAnswers() throws Exception {
		MailProvider.Mail mail = new MailProvider.Mail();
		mail.setType("Eviction");
		mail.setSubject("Eviction report");
		mail.setContent("report");
		// The mail sets no sender or recipient, so the addresses checked below must come from the
		// configuration for its type.
		MailServiceFactory.create().sendMail(mail);
		MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals("dsp@mail.example", received.getFrom()[0].toString());
		assertEquals("dsp-support@mail.example", received.getAllRecipients()[0].toString());
	}

	@Test
	public void mailAtTheThresholdIsDroppedAndAboveItSent() throws Exception {
		// LOW sits at the threshold and is dropped, while NORMAL is above it and reaches SMTP.
		// Exactly one message therefore arrives.
		MailProvider filter = new MailImportanceFilterDecorator(new JavaMailProvider());
		for (MailProvider.IMPORTANCE importance : new MailProvider.IMPORTANCE[] { MailProvider.IMPORTANCE.LOW,
				MailProvider.IMPORTANCE.NORMAL }) {
			MailProvider.Mail mail = mail(importance.toString());
			mail.setImportance(importance);
			filter.sendMail(mail);
		}
		assertEquals(1, smtp.getReceivedMessages().length);
		assertEquals("NORMAL", smtp.getReceivedMessages()[0].getSubject());
	}

	@Test
	public void archiveKeepsBodyAndAttachmentsAndMailLinksToIt() throws Exception {
		File attachment = File.createTempFile("capacity", ".csv");
		Files.write(attachment.toPath(), "region,count\n".getBytes());
		MailProvider.Mail mail = mail("Capacity report");
		mail.setContent("weekly capacity");
		mail.setAttachments("chart", attachment);
		mail.setSendAttachments(true);
		// The decorator stores the body and a copy of the attachment in an archive folder, then
		// passes the mail on to JavaMailProvider.
		new MailArchiveDecorator(new JavaMailProvider()).sendMail(mail);

		MimeMessage received = smtp.getReceivedMessages()[0];
		File archived = archivedFile(text(received, 0));
		assertEquals("weekly capacity", new String(Files.readAllBytes(archived.toPath())));
		File copy = new File(archived.getParentFile(), attachment.getName());
		assertEquals("region,count\n", new String(Files.readAllBytes(copy.toPath())));
		// Two parts: part 0 is the text carrying the archive link, and the second is there because
		// sending attachments was switched on.
		assertEquals(2, ((MimeMultipart) received.getContent()).getCount());
	}

	@Test
	public void anAliasWithOneAddressGivesTheFromAddress() {
		// The property points MailServiceConfig at another resource, and only takes effect after
		// reloadSettings. The finally block clears it and reloads, so later tests see the default
		// settings.
		System.setProperty("mis.config", "mail/mis-config-from-only.properties");
		try {
			MailServiceConfig.reloadSettings();
			assertEquals("ops@mail.example", MailServiceConfig.getInstance().getFrom("Notice"));
			// With a single address in the alias, that address serves as the sender and no
			// recipient is configured.
			assertNull(MailServiceConfig.getInstance().getTo("Notice"));
		} finally {
			System.clearProperty("mis.config");
			MailServiceConfig.reloadSettings();
		}
	}

	@Test
	public void archiveRootWithoutTheSubjectPrefixIsTheDefaultFolder() {
		MailServiceConfig.reloadSettings();
		try {
			// getSettings returns the live settings, so removing the key changes the archive root.
			// The reload in finally restores it.
			MailServiceConfig.getInstance().getSettings().remove("subject.Prefix");
			assertEquals(new File("c:/temp"), MailServiceConfig.getInstance().getMailArchiveRootDir());
		} finally {
			MailServiceConfig.reloadSettings();
		}
	}

	private static MailProvider.Mail mail(String subject) {
		MailProvider.Mail mail = new MailProvider.Mail();
		mail.setFrom("dsp@mail.example");
		mail.setTo("dsp-support@mail.example");
		mail.setType("Test");
		mail.setSubject(subject);
		mail.setContent(subject);
		return mail;
	}

	/**
	 * Returns the content of one part as text; the cast fails if the message is not multipart.
	 */
	private static String text(MimeMessage message, int part) throws Exception {
		return (String) ((MimeMultipart) message.getContent()).getBodyPart(part).getContent();
	}

	private static File archivedFile(String body) throws Exception {
		Matcher link = LINK.matcher(body);
		assertTrue(body, link.find());
		// Resolves the decoded link path against the archive root of the currently loaded
		// settings.
		return new File(MailServiceConfig.getInstance().getMailArchiveRootDir(), URLDecoder.decode(link.group(1), "UTF-8"));
	}
}
