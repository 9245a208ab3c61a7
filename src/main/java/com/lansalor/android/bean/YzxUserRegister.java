/*
 * Holds a token and a userId, both as strings; userId is a String here, unlike the Integer ids
 * used in User.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 即时通讯注册结果
 */
public class YzxUserRegister implements Serializable {
	private String token;
	private String userId;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
