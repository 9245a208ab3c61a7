// Stand-in for xUtils' HttpRequest: only the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
