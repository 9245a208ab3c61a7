/*
 * Carries two strings, a version name and a notice text; both start as null and the accessors
 * store and return them unchanged.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 服务器上的版本与公告
 */
public class VersionBean implements Serializable {
	private String versionName;
	private String notice;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
