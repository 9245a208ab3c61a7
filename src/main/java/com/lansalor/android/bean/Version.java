/*
 * Serializable envelope holding one VersionBean, read and replaced through a plain getter and
 * setter.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class Version implements Serializable{
	private VersionBean versionBean;

	public VersionBean getVersionBean() {
		return versionBean;
	}

	public void setVersionBean(VersionBean versionBean) {
		this.versionBean = versionBean;
	}
	
}
