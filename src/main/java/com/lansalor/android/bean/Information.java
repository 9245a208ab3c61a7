/*
 * Serializable record of one post. Its fields are boxed, so any of them can be null.
 * HelpAddActivity sends it to the server as Gson JSON, and HelpEditActivity receives it as an
 * intent extra.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 信息（帖子）
 */
public class Information implements Serializable {
	private Integer id;
	/**
	 * Author's id, taken from the stored userId when posting.
	 */
	private Integer userId;
	private String title;
	private String content;
	private String photoName;
	/**
	 * Index into the category_name array, set from the spinner position.
	 */
	private Integer category;
	/**
	 * University text as shown in the form, which can be 不限 when none is stored.
	 */
	private String university;
	/**
	 * New posts are sent with state 0.
	 */
	private Integer state;
	/**
	 * Like count; new posts start at 0, as do commentNum and view.
	 */
	private Integer zanNum;
	private Integer commentNum;
	private Integer view;
	/**
	 * Epoch milliseconds; an edit sets only updateTime, leaving this null.
	 */
	private Long createTime;
	private Long updateTime;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getZanNum() {
		return zanNum;
	}

	public void setZanNum(Integer zanNum) {
		this.zanNum = zanNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getView() {
		return view;
	}

	public void setView(Integer view) {
		this.view = view;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
}
