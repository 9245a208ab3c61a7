/*
 * Wraps one list of Skill objects under the field name skilllist; the list stays null until set.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某用户的技能列表
 */
public class SkillListBean implements Serializable {
	private List<Skill> skilllist;

	public List<Skill> getSkilllist() {
		return skilllist;
	}

	public void setSkilllist(List<Skill> skilllist) {
		this.skilllist = skilllist;
	}
}
