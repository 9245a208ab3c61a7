/*
 * Serializable envelope holding a single ResultBean, read and replaced through a plain getter and
 * setter.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class Result implements Serializable {
	private ResultBean resultBean;

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	
	
}
