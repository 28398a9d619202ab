/*
 * Assembles one MailProvider.Mail for a weekly capacity report about a data user's application.
 * initMailClient must run first, since it creates the mail that every other method fills in.
 * loadAppInfo must come before generateTo, generateSubject and generateType. generateType must
 * come before generateAttachment, because the attachment file is named after the mail type.
 * generateHead and generateTail write the opening and closing HTML around a body the caller
 * builds, and that text is then passed to generateContent. getMail hands the finished mail to
 * whoever sends it.
 */
package com.renvetro.dsp.client.report;

import com.renvetro.dsp.common.mail.MailProvider;
import com.renvetro.dsp.common.users.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * mainly generate the email
 */
public class EvictionEmailGenerator {

	/**
	 * Fixed sender used by generateFrom.
	 */
	private static final String OWNER_ADDRESS = "reports@mail.example";

	/**
	 * Package-private and replaced on each initMailClient call.
	 */
	MailProvider.Mail mail;

	private AppInfo ownerInfo;

	private AppInfo userInfo;

	public void initMailClient() {		
		mail = new MailProvider.Mail();
	}

	public void generateAttachment(byte[] mailContent) throws IOException {
		mail.setSendAttachments(true);
		// The folder is relative to the working directory and only created when absent.
		File attachmentFolder = new File("./attachments");
		if (!attachmentFolder.exists())
			attachmentFolder.mkdir();
		// absolute: the mail may be sent on by the location daemon, in another working directory
		File attachment = new File(attachmentFolder, mail.getType()).getAbsoluteFile();
		// try-with-resources closes the stream even when the write fails; an existing file of the
		// same name is overwritten, so reports of the same type reuse one file.
		try (FileOutputStream attachmentOutput = new FileOutputStream(attachment)) {
			attachmentOutput.write(mailContent);
		}
		mail.setAttachments(mail.getType(), attachment);
	}

	public void generateContent(String content) {
		mail.setContent(content);
	}
	
	public void loadAppInfo(AppInfo ownerInfo,AppInfo userInfo){
		this.userInfo = userInfo;
		this.ownerInfo = ownerInfo;
	}

	public void generateTo() {
		StringBuffer sb = new StringBuffer();
		//to dsp support team of asset owner
		String ownerSupportTeam = ownerInfo.getSupportEmailAddress();
		// The owner's support team always comes first.
		sb.append(ownerSupportTeam).append(",");
		//to dsp developers team or app manager of data user
		String userDevTeam = userInfo.getDevEmailAddress();
		// The user's developer team takes precedence, and the application manager is used only
		// when no developer address exists.
		if(userDevTeam == null) {
			String appManager = userInfo.getAppManager();
			if (appManager != null) {
				sb.append(appManager).append(","); 
			}
		}
		else {
			sb.append(userDevTeam).append(",");
		}
		//to dsp support team of data user
		String userSupTeam = userInfo.getSupportEmailAddress();
		// With no user support address the list ends in a comma; for example, owner "a", manager
		// "m" and no support address give "a,m,".
		if(userSupTeam!=null)
			sb.append(userSupTeam);
		
		mail.setTo(sb.toString());
	}

	public void generateFrom() {
		mail.setFrom(OWNER_ADDRESS);
	}

	public void generateSubject() {
		// For example, user id "APP1" gives "APP1 Weekly Capacity Report".
		mail.setSubject(userInfo.getId()+ " Weekly Capacity Report");
	}
	
	public void generateHTML() {
		mail.setHTML(true);
	}
	
	public void generateImportance(){
		mail.setImportance(MailProvider.IMPORTANCE.HIGH);
	}
	
	public void generateType() {
		// No space is added, so "APP1" gives "APP1WeeklyCapacityReport", which is also the
		// attachment's file name.
		mail.setType(userInfo.getId()+"WeeklyCapacityReport");
	}

	public void generateHead(StringBuffer streamLine) {
		// Uses CRLF line endings and embeds the CSS for the .content tables; it leaves body and
		// html open for generateTail to close.
		streamLine.append("<html>\r\n").append("<head>\r\n").append(
				"<meta http-equiv=\"Content-Type\" content=\"text/html; "
						+ "charset=utf-8\">\r\n").append("<style type=\"text/css\">\r\n").append(
				"<!--\r\n").append("*\r\n").append(
				"\t{margin:0}\r\n").append("body\r\n").append(
				"\t{font-size:14px;\r\n").append("\tbackground:#CFDFEF;\r\n").append(
				"        text-indent:4px;\r\n").append("\tfont-family:Arial,"
						+ "Helvetica,sans-serif}\r\n").append(
				".wrapper\r\n").append("\t{width:1330px}\r\n").append(
				".content\r\n").append("\t{width:1024px;\r\n").append(
				"\tmargin:0 auto;\r\n").append("        text-indent:4px;\r\n")
				.append("\tbackground:#FFFFFF;\r\n").append(
						"\tborder-left:1px solid;\r\n").append(
						"\tborder-bottom:1px solid;\r\n").append(
						"\tborder-color:#589FE7}\r\n").append(
						".content td\r\n").append("\t{text-align:left;\r\n")
				.append("\tborder-right:1px solid #589FE7;\r\n").append(
						"\tborder-top:1px solid #589FE7;\r\n").append(
						"\theight:14px}\r\n").append(
						".content th\r\n").append("\t{text-align:left;\r\n")
				.append("\tborder-right:1px solid #589FE7;\r\n").append(
						"\tborder-top:1px solid #589FE7;\r\n").append(
						"\theight:14px;\r\n").append(
						"\tbackground-color:#BFDFFF}\r\n").append(
						"-->\r\n").append("</style>\r\n").append("</head>\r\n")
				.append("<body>\r\n").append("<br />\r\n");
	}

	public void generateTail(StringBuffer streamLine) {
		streamLine.append("<br />\r\n").append("<p>Thank you\r\n").append(
				"<p>DSP Team\r\n").append("</body>\r\n").append("</html>\r\n");
	}

	/**
	 * Returns null until initMailClient has run.
	 */
	public MailProvider.Mail getMail() {
		return mail;
	}
}
