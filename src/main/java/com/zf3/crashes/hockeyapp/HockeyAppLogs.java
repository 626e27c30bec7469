package com.zf3.crashes.hockeyapp;

import android.app.Activity;

import com.zf3.core.ZLog;

import net.hockeyapp.android.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * This session's description log: the file HockeyApp names, in the HockeyApp SDK's files folder.
 */
public class HockeyAppLogs {
	/**
	 * Starts a fresh log at Constants.FILES_PATH/logFileName (creating the folder), replacing the last session's,
	 * with one line naming the app, the user and the session start.
	 */
	public static void init(Activity activity, String appId, String userId, String logFileName) {
		File folder = new File(Constants.FILES_PATH);
		// The mkdirs result is ignored; if the folder is missing, FileWriter throws and the error
		// is logged.
		folder.mkdirs();
		// append false truncates the last session's log; try-with-resources closes the writer even
		// when the write fails.
		try (FileWriter writer = new FileWriter(new File(folder, logFileName), false)) {
			// Date's text uses the device's default time zone.
			writer.write("Session started " + new Date() + ", app " + appId + ", user " + userId + "\n");
		} catch (IOException e) {
			ZLog.error(ZLog.TAG_HOCKEYAPP, "Can't start the description log.", e);
		}
	}
}
