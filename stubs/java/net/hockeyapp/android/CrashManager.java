// Stand-in for the HockeyApp SDK's CrashManager: "sends" the crash reports saved in the SDK's files folder.
package net.hockeyapp.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A crash report is a file ending ".stacktrace" in Constants.FILES_PATH. Sending one keeps it as the last sent
 * report and deletes the file. Runs synchronously on the caller's thread.
 */
public class CrashManager {
	/** The last report sent: the listener's user id and description, and the file's contents (null until one is sent). */
	public static String sentUserId, sentDescription, sentContents;

	/** Sets Constants.FILES_PATH (creating the folder) and, if the listener's shouldAutoUploadCrashes() allows, sends every saved report in name order. */
	public static void register(Context context, String appId, CrashManagerListener listener) {
		File folder = new File(context.getFilesDir(), "HockeyApp");
		folder.mkdirs();
		Constants.FILES_PATH = folder.getAbsolutePath();
		File[] reports = folder.listFiles((dir, name) -> name.endsWith(".stacktrace"));
		// With auto upload off, reports stay untouched here; the real CrashManager asks the user
		// in a dialog.
		if (reports == null || reports.length == 0 || !listener.shouldAutoUploadCrashes()) {
			return;
		}
		Arrays.sort(reports);
		for (File report : reports) {
			try {
				String contents = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
				sentUserId = listener.getUserID();
				sentDescription = listener.getDescription();
				sentContents = contents;
				report.delete();
			} catch (IOException e) {
				// Unreadable report: left for the next register.
			}
		}
	}
}
