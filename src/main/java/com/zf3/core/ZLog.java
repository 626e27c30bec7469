/*
 * Routes log messages to native logging functions, one per level from verbose to error. Each level
 * has four public overloads: with or without a tag, and with or without a Throwable. The Throwable
 * variants append Android's stack trace text after a newline, and the tagless variants pass an
 * empty tag to the same native function. The TAG constants name subsystems for the tag argument.
 */
package com.zf3.core;

import android.util.Log;

public class ZLog
{
	// Tags
	public static final String TAG_LIFECYCLE = "Lifecycle";
	/**
	 * Subsystem tags for the tagged overloads; the analytics consumers pass TAG_ANALYTICS.
	 */
	public static final String TAG_PREFERENCES = "Preferences";
	public static final String TAG_BILLING = "Billing";
	public static final String TAG_NOTIFICATIONS = "Notifications";
	public static final String TAG_INPUT = "Input";
	public static final String TAG_THREADS = "Threads";
	public static final String TAG_ADS = "Ads";
	public static final String TAG_ACHIEVEMENTS = "Achievements";
	public static final String TAG_SOUND = "Sound";
	public static final String TAG_ANALYTICS = "Analytics";
	public static final String TAG_HOCKEYAPP = "HockeyApp";
	public static final String TAG_NETWORK = "Network";

	/**
	 * These five are implemented in native code; calling any of them before its native library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	private static native void logVerbose(String tag, String message);

	private static native void logDebug(String tag, String message);

	private static native void logInfo(String tag, String message);

	private static native void logWarning(String tag, String message);

	private static native void logError(String tag, String message);

	public static void verbose(String tag, String message)
	{
		logVerbose(tag, message);
	}

	public static void verbose(String tag, String message, Throwable throwable)
	{
		// For message "Failed" and an exception, the text becomes "Failed", a newline, then the
		// full trace. The message is a format argument, not the format itself, so percent signs in
		// it are printed unchanged.
		logVerbose(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void debug(String tag, String message)
	{
		logDebug(tag, message);
	}

	public static void debug(String tag, String message, Throwable throwable)
	{
		logDebug(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void info(String tag, String message)
	{
		logInfo(tag, message);
	}

	public static void info(String tag, String message, Throwable throwable)
	{
		logInfo(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void warning(String tag, String message)
	{
		logWarning(tag, message);
	}

	public static void warning(String tag, String message, Throwable throwable)
	{
		logWarning(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void error(String tag, String message)
	{
		logError(tag, message);
	}

	public static void error(String tag, String message, Throwable throwable)
	{
		logError(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void verbose(String message)
	{
		// Tagless overloads mirror the tagged ones exactly, differing only in the tag argument.
		logVerbose("", message);
	}

	public static void verbose(String message, Throwable throwable)
	{
		logVerbose("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void debug(String message)
	{
		logDebug("", message);
	}

	public static void debug(String message, Throwable throwable)
	{
		logDebug("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void info(String message)
	{
		logInfo("", message);
	}

	public static void info(String message, Throwable throwable)
	{
		logInfo("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void warning(String message)
	{
		logWarning("", message);
	}

	public static void warning(String message, Throwable throwable)
	{
		logWarning("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}

	public static void error(String message)
	{
		logError("", message);
	}

	public static void error(String message, Throwable throwable)
	{
		logError("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
	}
}
