/*
 * Holds one process-wide set of FTP connection settings and log folder names, created eagerly in a
 * static field. The private constructor makes getInstance the only access path.
 */
package com.renvetro.dsp.common.agent.daemon;

public class FTPSettings {

	private static FTPSettings inst = new FTPSettings();
	
	/**
	 * Defaults match the folder list named in the JMX attribute description.
	 */
	private String[] logFolders = {"log", "statistics", "config", "bin"};
	private String ftpServerName = "ftpproxy.example";
	private String ftpServerUserName = "user@ftp.example";
	private String ftpServerPassword = "<ftp-password>";

	public static FTPSettings getInstance(){
		return inst;
	}
	
	private FTPSettings() {
	}

	/**
	 * Returns the stored array itself, so changing its elements changes the settings.
	 */
	public String[] getLogFolders() {
		return logFolders;
	}

	public void setLogFolders(String[] logFolders) {
		this.logFolders = logFolders;
	}

	public String getFtpServerName() {
		return ftpServerName;
	}

	public void setFtpServerName(String ftpServerName) {
		this.ftpServerName = ftpServerName;
	}

	public String getFtpServerUserName() {
		return ftpServerUserName;
	}

	public void setFtpServerUserName(String ftpServerUserName) {
		this.ftpServerUserName = ftpServerUserName;
	}

	public String getFtpServerPassword() {
		return ftpServerPassword;
	}

	public void setFtpServerPassword(String ftpServerPassword) {
		this.ftpServerPassword = ftpServerPassword;
	}
	
	
}
