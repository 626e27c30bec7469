// Stand-in for the HockeyApp SDK's CrashManagerListener: what CrashManager asks before and while sending reports.
package net.hockeyapp.android;

public abstract class CrashManagerListener {
	/** Whether saved crash reports are sent without asking; when false they stay saved. */
	public boolean shouldAutoUploadCrashes() {
		return false;
	}

	/** The user id sent with a report. */
	public String getUserID() {
		return null;
	}

	/** The description sent with a report. */
	public String getDescription() {
		return null;
	}
}
