/*
 * Sends mail through a primary provider. If that throws any Exception, it logs the error and
 * retries once through a secondary provider.
 */
package com.renvetro.dsp.common.mail;

import java.io.IOException;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class ChainMailProvider implements MailProvider{

	 Logger logger = Logger.getLogger(ChainMailProvider.class);

	 private MailProvider provider1;
	 private MailProvider provider2;

	 public ChainMailProvider(MailProvider provider1, MailProvider provider2)
	 {
        this.provider1 = provider1;
        this.provider2 = provider2;
	 }

	 /**
	  * Exceptions from provider2 are not caught and reach the caller. Throwables from provider1
	  * that are not Exceptions skip the fallback.
	  */
	 @Override
	 public void sendMail(Mail mail) throws MessagingException, IOException
	 {
	    try
	    {
	       provider1.sendMail(mail);
	    }
	    catch(Exception e)
	    {
	       logger.error("ignore daemon send " , e);
	       provider2.sendMail(mail);
	    }


	 }

}
