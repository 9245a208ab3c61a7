/*
 * Serializable pair tying one Information object to one User, each set and read on its own; either
 * stays null until set.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class InformationUserBean implements Serializable{
	private Information information;

	private User user;
	
	public void setInformation(Information info)
	{
		this.information = info;
	}

	public Information getInformation()
	{
		return information ;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	
	
}
