/*
 * The field named user holds a whole List of User objects, which is null until set.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的用户列表
 */
public class UserListBean implements Serializable {
	private List<User> user;

	public List<User> getUser() {
		return user;
	}

	public void setUser(List<User> user) {
		this.user = user;
	}
}
