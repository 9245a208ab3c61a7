/*
 * Serializable record of one user's profile together with a token. Every field starts as null, and
 * the accessors store and return values unchanged with no validation.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	private Integer id;
	private String name;
	/**
	 * sex is an Integer code; this class does not fix which values mean what, and an unset value
	 * is null.
	 */
	private Integer sex;
	private String university;
	private String academy;
	private String major;
	private String headImage;
	private String phone;
	/**
	 * The token is a normal field, so it is carried along wherever a User object is serialized or
	 * passed.
	 */
	private String token;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getAcademy() {
		return academy;
	}

	public void setAcademy(String academy) {
		this.academy = academy;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
