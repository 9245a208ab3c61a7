/*
 * Serializable record of one score entry: the user it belongs to, the points, a text detail and a
 * creation time.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 积分记录
 */
public class ScoreRecord implements Serializable {
	private Integer id;
	private Integer userId;
	/**
	 * Boxed, so it is null when unset rather than 0.
	 */
	private Integer score;
	private String detail;
	/**
	 * Creation time as a Long, null when unset.
	 */
	private Long createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
