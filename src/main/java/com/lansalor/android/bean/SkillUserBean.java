/*
 * Pairs one Skill with one User in a single serializable object; either part stays null until its
 * setter is called.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

/**
 * 技能与其发布者
 */
public class SkillUserBean implements Serializable {
	private Skill skill;
	private User user;

	public Skill getSkill() {
		return skill;
	}

	public void setSkill(Skill skill) {
		this.skill = skill;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
