// Stand-in for the com.rt Base64 encoder: hands on to the JDK's encoder.
package com.rt;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
