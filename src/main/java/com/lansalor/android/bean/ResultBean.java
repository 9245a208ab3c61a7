/*
 * Serializable value pair; code is a primitive int that reads as 0 until set, while inf stays null
 * until set.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {
	private int code;// 服务器返回码
	private String inf;// 执行结果消息

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setInf(String inf) {
		this.inf = inf;
	}

	public String getInf() {
		return inf;
	}
}
