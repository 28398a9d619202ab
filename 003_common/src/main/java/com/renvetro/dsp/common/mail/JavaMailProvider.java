/*
 * Builds a MIME message and sends it over SMTP with the JavaMail API. The SMTP host comes from
 * MailServiceConfig, while addresses, subject and body come from the Mail object. Files listed as
 * attachments become extra body parts. The body is the mail's summary when one is set, otherwise
 * its full content, wrapped as HTML through the nested HTMLDataSource or as plain text.
 */
package com.renvetro.dsp.common.mail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class JavaMailProvider implements MailProvider {

    @Override
    public void sendMail(Mail mail) throws MessagingException, IOException {

        MailServiceConfig config = MailServiceConfig.getInstance();
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getMailServer());

        // getDefaultInstance returns one session shared across the JVM, and that session keeps the
        // properties passed on the first call.
        Session session = Session.getDefaultInstance(props, null);
        Message msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(mail.getFrom()));
        // Passing false selects non-strict parsing of a comma-separated address list; cc and bcc
        // are set only when present.
        InternetAddress[] address = InternetAddress.parse(mail.getTo(), false);
        msg.setRecipients(Message.RecipientType.TO, address);
        if (mail.getCc() != null) {
            msg.setRecipients(Message.RecipientType.CC,
                    InternetAddress.parse(mail.getCc(), false));
        }

        if (mail.getBcc() != null) {
            msg.setRecipients(Message.RecipientType.BCC,
                    InternetAddress.parse(mail.getBcc(), false));
        }
        msg.setSubject(mail.getSubject());

        msg.setSentDate(new Date());

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart bodyPart = new MimeBodyPart();

        DataSource dataSource = null;
        // Summary wins over content as the body. MailArchiveDecorator sets both fields before this
        // runs, so an archived mail goes out as its short summary with a link.
        String content = mail.getSummary();
        if (content == null) {
            content = mail.getContent();
        }
        if (mail.isHTML()) {
            dataSource = new HTMLDataSource(content);
        } else {
            dataSource = new ByteArrayDataSource(content, "text/plain");
            ((ByteArrayDataSource) dataSource).setName("text data");
        }
        bodyPart.setDataHandler(new DataHandler(dataSource));
        multipart.addBodyPart(bodyPart);
        // Attachments are added only when isSendAttachments is true, even if the map has entries.
        // Each map key becomes the part's Content-ID, so an HTML body can refer to it with a cid:
        // reference, while the shown name is the file's own name.
        if (mail.isSendAttachments()) {
            for (String cid : mail.getAttachments().keySet()) {
                File file = mail.getAttachments().get(cid);
                MimeBodyPart pfile = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(file);
                pfile.setDataHandler(new DataHandler(fds));
                pfile.setFileName(fds.getName());
                pfile.setContentID(cid);
                multipart.addBodyPart(pfile);
            }
        }
        msg.setContent(multipart);
        // Updates the message headers to match the multipart content before Transport.send
        // delivers it.
        msg.saveChanges();
        Transport.send(msg);
    }

    /**
     * A simple JavaMail DataSource, for sending HTML.
     */
    public static class HTMLDataSource implements DataSource {

        /**
         * Serves a fixed HTML string as a read-only data source for the message body.
         */
        private final String html;

        public HTMLDataSource(String htmlString) {
            html = htmlString;
        }

        // Return html string in an InputStream.
        // A new stream must be returned each time.
        @Override
        public InputStream getInputStream() throws IOException {
            // A null string surfaces as an IOException only when JavaMail reads the body, not when
            // the source is built. Bytes use the platform's default charset.
            if (html == null) {
                throw new IOException("Null HTML");
            }
            return new ByteArrayInputStream(html.getBytes());
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // The source is read-only; JavaMail only reads it when sending.
            throw new IOException("This DataHandler cannot write HTML");
        }

        @Override
        public String getContentType() {
            return "text/html";
        }

        @Override
        public String getName() {
            return "JAF text/html dataSource to send e-mail only";
        }
    }

}
