/*
 * Wraps a single User; getUser returns null until setUser is called.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 服务器返回的单个用户
 */
public class UserBean implements Serializable {
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
