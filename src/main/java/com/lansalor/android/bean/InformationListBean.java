/*
 * Serializable wrapper for a list of Information objects; the setter stores the passed reference
 * without copying it.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

public class InformationListBean implements Serializable{
	private List<Information> informationlist;

	public void setInformationlist(List<Information> list) {
		this.informationlist = list;
	}

	public List<Information> getInformationlist() {
		return informationlist;
	}
	
}
