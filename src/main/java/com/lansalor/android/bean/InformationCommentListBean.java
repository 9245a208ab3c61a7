/*
 * Serializable wrapper for a list of InformationComment objects; the setter keeps the caller's
 * list reference, so later edits to it show through.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

public class InformationCommentListBean implements Serializable{
	private List<InformationComment> informationCommentList;

	public List<InformationComment> getInformationCommentList() {
		return informationCommentList;
	}

	public void setInformationCommentList(
			List<InformationComment> informationCommentList) {
		this.informationCommentList = informationCommentList;
	}

	
}
