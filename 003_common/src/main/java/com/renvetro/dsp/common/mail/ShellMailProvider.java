/*
 * Command-line entry point that sends one mail: the body is read from standard input, and type,
 * subject and an optional importance come from the arguments. Before sending, importance is forced
 * to NORMAL in DEV or INTG environments, or for ServerStop mails on a weekend. The mail then goes
 * through a new provider from MailServiceFactory, and any failure there is only logged.
 */
package com.renvetro.dsp.common.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class ShellMailProvider {
    private static Logger logger = Logger.getLogger(ShellMailProvider.class);

    /**
     * Reads every line until end of input and appends a newline after each, so input "a\nb" gives
     * "a\nb\n"; closing the reader also closes System.in.
     */
    public static String getContent() throws IOException {
        BufferedReader msgReader = null;
        StringBuilder msgBuffer = new StringBuilder();
        try {
            msgReader = new BufferedReader(new InputStreamReader(System.in));
            String msgLine = null;
            while ((msgLine = msgReader.readLine()) != null) {
                msgBuffer.append(msgLine);
                msgBuffer.append("\n");
            }
        } finally {
            if (msgReader != null) {
                msgReader.close();
            }
        }
        return msgBuffer.toString();
    }

    public static void main(String[] args) {

        if (args.length < 2) {
            String err = "input stream(content) with 2 or 3 arguments: type subject [importance]";
            throw new IllegalArgumentException(err);
        }
        String type = args[0];
        String subject = args[1];

        MailProvider.Mail mail = new MailProvider.Mail();

        if (args[1] != null) {
            mail.setSubject(subject);
        }

        if (args[0] != null) {
            mail.setType(args[0]);
        }

        if (args.length >= 3) {
            String importance = args[2];
            // An unknown name makes valueOf throw IllegalArgumentException here, so nothing is
            // read or sent.
            mail.setImportance(MailProvider.IMPORTANCE.valueOf(importance));
        }

        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        logger.info(new Date(System.currentTimeMillis()));
        // && binds tighter than ||: DEV or INTG forces NORMAL for any type and day, otherwise only
        // ServerStop on Saturday or Sunday does. Example: APP_ENV unset, type ServerStop, on a
        // Monday, leaves the condition false, so the importance from the arguments is kept.
        if ("DEV".equals(System.getenv("APP_ENV")) || "INTG".equals(System.getenv("APP_ENV"))
                || "ServerStop".equals(type) && (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)) {
            String importance = "NORMAL";
            mail.setImportance(MailProvider.IMPORTANCE.valueOf(importance));
            logger.info("Because of WEEKEND, set ServerStop email importance to NORMAL");
        }

        sendMail(mail);

    }

    private static void sendMail(MailProvider.Mail mail) {

        try {
            String content = ShellMailProvider.getContent();
            mail.setContent(content);
            MailProvider maiProvider = MailServiceFactory.create();
            maiProvider.sendMail(mail);
        } catch (Exception e) {
            logger.warn("send email failed", e);
        }
    }

}
