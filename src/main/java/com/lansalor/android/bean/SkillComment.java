/*
 * Serializable record of one comment. skillId holds a Skill's id and userId a user's id, while
 * name and headImage are stored on the comment itself. Every field starts as null, and the
 * accessors only store and return values.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 技能评论
 */
public class SkillComment implements Serializable {
	private Integer id;
	private Integer skillId;
	private String headImage;
	private String detail;
	/**
	 * Long rather than long, so a comment without a time reads as null.
	 */
	private Long createTime;
	private String name;
	private Integer userId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSkillId() {
		return skillId;
	}

	public void setSkillId(Integer skillId) {
		this.skillId = skillId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
