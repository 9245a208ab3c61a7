/*
 * Serializable wrapper for a list of SkillComment objects; the setter keeps the caller's list
 * reference rather than a copy.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

public class SkillCommentListBean implements Serializable {

	private List<SkillComment> skillCommentList;

	public List<SkillComment> getSkillCommentList() {
		return skillCommentList;
	}

	public void setSkillCommentList(List<SkillComment> skillCommentList) {
		this.skillCommentList = skillCommentList;
	}
	
}
