/*
 * Saves each outgoing mail to disk under a per-type, per-day archive directory, then replaces the
 * mail's body with a link to the saved copy and passes it to the wrapped provider. doArchive picks
 * the layout: a single file when there are no attachments, or a folder holding the body file and
 * copies of each attachment. getMailBottomLine turns the saved path into an http link built from
 * the link.* settings, and encodeUri escapes the path segment by segment. If archiving fails with
 * an IOException, the mail is sent with its full content instead.
 */
package com.renvetro.dsp.common.mail;

import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.mail.MessagingException;

public class MailArchiveDecorator implements MailProvider {

    private static final String DELIMITER = "_";
    private static final String ENCODE = "UTF-8";
    /**
     * The local host name is read once when the class loads and prefixes every archive name; if
     * the lookup fails, the class cannot be initialised.
     */
    private static String HOST = null;
    static {
        try {
            HOST = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            throw new RuntimeException("init mail config failed!", ex);
        }
    }

    private final MailProvider provider;

    public MailArchiveDecorator(MailProvider provider) {
        this.provider = provider;
    }

    /**
     * The send sits in finally, so it also runs when doArchive throws an unchecked exception,
     * which then propagates after the send. When archived, the summary gains the link and the
     * content shrinks to the link alone. When not archived, the summary is set to the full
     * content, so the whole text becomes the body sent.
     */
    @Override
    public void sendMail(Mail mail) throws MessagingException, IOException {
        File archiveLocation = null;
        boolean isArchived = false;
        try {
            archiveLocation = doArchive(mail);
            isArchived = true;
        } catch (IOException e) {
            isArchived = false;
        } finally {
            if (isArchived) {
                String bottomLine = getMailBottomLine(archiveLocation,
                        mail.isHTML());
                if (mail.getSummary() != null) {
                    mail.setSummary(mail.getSummary() + bottomLine);
                }
                mail.setContent("\n" + bottomLine);
            } else {
                mail.setSummary(mail.getContent());
                mail.setContent(mail.getContent());
            }
            provider.sendMail(mail);
        }
    }

    private String getArchiveSubject(Mail mail)
            throws UnsupportedEncodingException {
        return encode(mail.getSubject());
    }

    private String encode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, ENCODE);
    }

    /**
     * Writes the content to root/prefix plus .html or .txt. If that name is taken, createTempFile
     * adds a unique random part, so host_Alert_0905.txt becomes host_Alert_0905_<digits>.txt. The
     * stream is closed quietly on every path, so a failed close is not reported.
     */
    private File saveContent(File root, String fileNamePrefix, String type,
            Mail mail) throws IOException {
        FileOutputStream output = null;
        String fileName = fileNamePrefix + getFileType(mail);
        try {
            File file = new File(root.getPath(), fileName);
            if (!file.exists()) {
                file.createNewFile();
                output = new FileOutputStream(file);
                output.write(mail.getContent().getBytes());
                return file;
            } else {
                File tempFile = File.createTempFile(fileNamePrefix + DELIMITER,
                        getFileType(mail), root);
                output = new FileOutputStream(tempFile);
                output.write(mail.getContent().getBytes());
                return tempFile;
            }
        } finally {
            CommonUtilities.IOUtil.closeQuietly(output);
        }
    }

    private File doArchiveWithNoAttach(String time, File root, Mail mail)
            throws IOException {
        String fileNamePrefix = HOST + DELIMITER + getArchiveSubject(mail)
                + DELIMITER + time;
        return saveContent(root, fileNamePrefix, getFileType(mail), mail);
    }

    /**
     * Returns the saved body file inside the new folder, not the folder itself, so the link points
     * at the body. If the folder name is already in use, an underscore and the current
     * milliseconds are appended.
     */
    private File doArchiveWithAttach(String time, File root, Mail mail)
            throws IOException {
        String foldName = HOST + DELIMITER + getArchiveSubject(mail)
                + DELIMITER + time;
        File folder = new File(root.getPath(), foldName);
        if (folder.exists()) {
            folder = new File(root.getPath(), foldName + DELIMITER
                    + System.currentTimeMillis());
        }
        folder.mkdirs();
        File archiveFolder = saveContent(folder, getArchiveSubject(mail),
                getFileType(mail), mail);
        for (String tempName : mail.getAttachments().keySet()) {
            File tempFile = mail.getAttachments().get(tempName);
            Utility.FileUtils.copyFileToDirectory(tempFile, folder);
        }

        return archiveFolder;
    }

    /**
     * The layout is <archive root>/<URL-encoded type>/<year_MM_dd>, with names built from host,
     * encoded subject and HHmm. forceMkdir creates any missing parents.
     */
    private File doArchive(Mail mail) throws IOException {
        // get config and calendar
        MailServiceConfig config = MailServiceConfig.getInstance();
        String[] timeAndDate = getTimeAndDate();
        String rootName = config.getMailArchiveRootDir() + File.separator
                + encode(mail.getType()) + File.separator + timeAndDate[1];
        File root = new File(rootName);
        Utility.FileUtils.forceMkdir(root);
        // with or without attach
        if (mail.getAttachments().isEmpty()) {
            return doArchiveWithNoAttach(timeAndDate[0], root, mail);
        } else {
            return doArchiveWithAttach(timeAndDate[0], root, mail);
        }
    }

    private String getFileType(Mail mail) {
        return mail.isHTML() ? ".html" : ".txt";
    }

    /**
     * Calendar's month is zero-based, hence the +1. Each part is padded to two digits, so 9:05
     * gives the time 0905.
     */
    private String[] getTimeAndDate() {
        Calendar calendar = Calendar.getInstance();
        String time = convert(calendar.get(Calendar.HOUR_OF_DAY))
                + convert(calendar.get(Calendar.MINUTE));
        String date = calendar.get(Calendar.YEAR) + DELIMITER
                + convert(calendar.get(Calendar.MONTH) + 1) + DELIMITER
                + convert(calendar.get(Calendar.DAY_OF_MONTH));
        return new String[] { time, date };
    }

    /**
     * Pads to two characters by prefixing 00 and keeping the last two: 7 becomes 007 then 07, and
     * 12 becomes 0012 then 12. Longer values would be cut to their last two digits.
     */
    private String convert(String str) {
        str = "00" + str;
        return str.substring(str.length() - 2);
    }

    private String convert(int i) {
        return convert("" + i);
    }

    private String getMailBottomLine(File archiveLocation, boolean isHTML) {
        if (archiveLocation == null) {
            return "";
        }
        String tempStr = null;
        String host = MailServiceConfig.getInstance().getSetting("link.Host");
        String port = MailServiceConfig.getInstance().getSetting("link.Port");
        String linkRequest = MailServiceConfig.getInstance().getSetting(
                "link.Request");
        tempStr = archiveLocation.getAbsolutePath();
        tempStr = tempStr.replace(MailServiceConfig.getInstance()
                .getMailArchiveRootDir().getAbsolutePath(), "");
        try {
            tempStr = encodeUri(tempStr);
        } catch (UnsupportedEncodingException e) { // do not interrupt if
            // encode fail
        }
        StringBuilder link = new StringBuilder();
        link.append("http://").append(host).append(":").append(port)
                .append("/" + linkRequest).append(tempStr);
        if (isHTML) {
            link = new StringBuilder(String.format(
                    "archive location: <a href=\"%s\">%<s</a>",
                    link.toString()));
        } else {
            link = new StringBuilder(String.format("archive location: %s",
                    link.toString()));
        }
        return "\n" + link;
    }

    /**
     * Splits on slash and space while keeping them as tokens. Slashes survive, spaces become %20
     * rather than the + that URLEncoder gives, and all other pieces are URL-encoded. Example: /a
     * b/c+d becomes /a%20b/c%2Bd.
     */
    private static String encodeUri(String uri)
            throws UnsupportedEncodingException {
        String newUri = "";
        StringTokenizer st = new StringTokenizer(uri, "/ ", true);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if (tok.equals("/")) {
                newUri += "/";
            } else if (tok.equals(" ")) {
                newUri += "%20";
            } else {
                newUri += URLEncoder.encode(tok, ENCODE);
            }
        }
        return newUri;
    }
}
