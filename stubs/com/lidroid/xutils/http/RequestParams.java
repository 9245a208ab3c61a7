// Stand-in for xUtils' RequestParams: the form fields of a request, in the order they were added.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
