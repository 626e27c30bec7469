// Stand-in for the HockeyApp SDK's Constants: the SDK's files folder.
package net.hockeyapp.android;

public class Constants {
	/** Absolute path of the SDK's files folder (the app's files dir + "/HockeyApp"); set by CrashManager.register. */
	public static String FILES_PATH;
}
