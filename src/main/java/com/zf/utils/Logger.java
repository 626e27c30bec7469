/*
 * Static helpers that send a tag and a message to the Android log at info, debug, warning or error
 * level.
 */
package com.zf.utils;

import android.util.Log;

/**
 * Java-side logging onto android.util.Log.
 */
public class Logger {
	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
