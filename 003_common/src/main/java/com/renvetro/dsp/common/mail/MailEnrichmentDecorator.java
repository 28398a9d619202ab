/*
 * Fills in a missing sender or recipient from MailServiceConfig, chosen by the mail's type, then
 * passes the mail to the wrapped provider.
 */
package com.renvetro.dsp.common.mail;

import java.io.IOException;

import javax.mail.MessagingException;

public class MailEnrichmentDecorator implements MailProvider {

    private MailProvider provider = null;

    public MailEnrichmentDecorator(MailProvider provider) {
        this.provider = provider;
    }

    /**
     * Edits the Mail in place, so the caller sees the filled addresses; cc and bcc are left
     * untouched.
     */
    @Override
    public void sendMail(Mail mail) throws MessagingException, IOException {
        MailServiceConfig config = MailServiceConfig.getInstance();
        if (mail.getFrom() == null) {
            mail.setFrom(config.getFrom(mail.getType()));
        }
        if (mail.getTo() == null) {
            mail.setTo(config.getTo(mail.getType()));
        }
        provider.sendMail(mail);
    }

}
