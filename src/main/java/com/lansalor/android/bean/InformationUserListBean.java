/*
 * Serializable wrapper for a list of InformationUserBean pairs, each joining an Information with a
 * User; the list reference is stored uncopied.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

public class InformationUserListBean implements Serializable{
	private List<InformationUserBean> informationuserlist;

	public void setInformationuserlist(List<InformationUserBean> list) {
		this.informationuserlist = list;
	}

	public List<InformationUserBean> getInformationuserlist() {
		return informationuserlist;
	}
	
}
