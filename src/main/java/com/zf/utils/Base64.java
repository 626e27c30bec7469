package com.zf.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for the Basic authorization header.
 */
public class Base64 {
	public static String encode(String text) {
		// Standard alphabet with padding over UTF-8 bytes; "user:pass" gives "dXNlcjpwYXNz".
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
