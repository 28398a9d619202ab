package com.renvetro.dsp.common.mail;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * Sends one mail. Providers and decorators are chained by MailServiceFactory.
 */
public interface MailProvider {

    void sendMail(Mail mail) throws MessagingException, IOException;

    /**
     * Declared from lowest to highest, so compareTo ranks them: LOW < NORMAL < HIGH.
     */
    public enum IMPORTANCE {
        LOW, NORMAL, HIGH
    }

    /**
     * One mail. Serializable, as it is passed to the MailServer MBean over JMX.
     */
    public static class Mail implements Serializable {

        private static final long serialVersionUID = 1L;

        private String from;
        private String to;
        private String cc;
        private String bcc;
        private String subject;
        private String summary;
        private String content;
        private boolean html = false;
        private boolean sendAttachments = false;
        /**
         * Content id to file; insertion order is the attachment order.
         */
        private final Map<String, File> attachments = new LinkedHashMap<String, File>();
        /**
         * Mail type; used to look up the sender and recipients and as the archive folder name.
         */
        private String type;
        /**
         * NORMAL unless set, so a mail always has an importance to compare.
         */
        private IMPORTANCE importance = IMPORTANCE.NORMAL;

        public Mail() {
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        /**
         * Comma-separated addresses.
         */
        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getCc() {
            return cc;
        }

        public String getBcc() {
            return bcc;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * When set, sent as the body in place of the content.
         */
        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isHTML() {
            return html;
        }

        public void setHTML(boolean html) {
            this.html = html;
        }

        public boolean isSendAttachments() {
            return sendAttachments;
        }

        public void setSendAttachments(boolean sendAttachments) {
            this.sendAttachments = sendAttachments;
        }

        /**
         * The live map, never null; empty when no attachment was added.
         */
        public Map<String, File> getAttachments() {
            return attachments;
        }

        /**
         * Adds one attachment under the given content id; the same id replaces the earlier file.
         */
        public void setAttachments(String cid, File file) {
            attachments.put(cid, file);
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public IMPORTANCE getImportance() {
            return importance;
        }

        public void setImportance(IMPORTANCE importance) {
            this.importance = importance;
        }
    }
}
