/*
 * Serializable wrapper holding exactly one InformationComment, exposed through a plain getter and
 * setter with no copying or validation.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class InformationCommentBean implements Serializable{
	private InformationComment informationComment;

	public InformationComment getInformationComment() {
		return informationComment;
	}

	public void setInformationComment(InformationComment informationComment) {
		this.informationComment = informationComment;
	}

	
	
	
}
