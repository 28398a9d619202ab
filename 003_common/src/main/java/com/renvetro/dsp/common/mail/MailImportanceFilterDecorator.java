/*
 * Passes mail to the wrapped provider only when its importance ranks above the configured
 * threshold; otherwise it logs and drops the mail.
 */
package com.renvetro.dsp.common.mail;

import java.io.IOException;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class MailImportanceFilterDecorator implements MailProvider {

    private static Logger logger = Logger
            .getLogger(MailImportanceFilterDecorator.class);

    private MailProvider provider = null;

    public MailImportanceFilterDecorator(MailProvider provider) {
        this.provider = provider;
    }

    @Override
    public void sendMail(Mail mail) throws MessagingException, IOException {
        MailServiceConfig config = MailServiceConfig.getInstance();
        IMPORTANCE threshold = config.getThreshold();
        // compareTo must be strictly positive, so a mail whose importance equals the threshold is
        // dropped, not sent. The threshold is read from config again on every call.
        if (mail.getImportance().compareTo(threshold) > 0) {
            provider.sendMail(mail);
        } else {
            logger.info("Ignore sending email because of importance is lower than threshold. Importance: "
                    + mail.getImportance() + ", threshold: " + threshold);
        }
    }

}
