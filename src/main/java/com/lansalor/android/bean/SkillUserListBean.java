/*
 * Serializable wrapper for a list of SkillUserBean objects, stored and returned as the same list
 * reference.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

public class SkillUserListBean implements Serializable{
	private List<SkillUserBean> skillUserList;

	public List<SkillUserBean> getSkillUserList() {
		return skillUserList;
	}

	public void setSkillUserList(List<SkillUserBean> skillUserList) {
		this.skillUserList = skillUserList;
	}

}
