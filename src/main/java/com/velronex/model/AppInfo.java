/*
 * Carries the update-package details that DownloadManager parses from the server reply: download
 * URL, version name, size text, numeric version code and change log. All five are set together by
 * the constructor and can be changed one at a time through setters. It is Serializable, so it can
 * be written to a stream or a Bundle.
 */
package com.velronex.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String apkDownUrl;

	private String apkVersion;

	private String apkSize;
	
	/**
	 * Boxed Integer. DownloadManager passes an int parsed from JSON, so the value is non-null on
	 * that path.
	 */
	private Integer apkCode;
	
	/**
	 * DownloadManager shows each & in this text as a line break.
	 */
	private String apkLog;

	public AppInfo (String apkDownUrl,String apkVersion,String apkSize,Integer apkCode,String apkLog) {
		this.apkDownUrl = apkDownUrl;
		this.apkVersion = apkVersion;
		this.apkSize = apkSize;
		this.apkCode = apkCode;
		this.apkLog = apkLog;
	}

	public String getApkDownUrl() {
		return apkDownUrl;
	}

	public void setApkDownUrl(String apkDownUrl) {
		this.apkDownUrl = apkDownUrl;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public Integer getApkCode() {
		return apkCode;
	}

	public void setApkCode(Integer apkCode) {
		this.apkCode = apkCode;
	}

	public String getApkLog() {
		return apkLog;
	}

	public void setApkLog(String apkLog) {
		this.apkLog = apkLog;
	}

}
