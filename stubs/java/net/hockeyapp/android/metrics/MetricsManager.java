// Stand-in for the HockeyApp SDK's MetricsManager: keeps what it is registered with (no server to send to).
package net.hockeyapp.android.metrics;

import android.app.Application;

public class MetricsManager {
	/** What the last register call was given (null before one). */
	public static Application application;
	public static String appId;

	/**
	 * Only stores both; the real one also tracks sessions.
	 */
	public static void register(Application application, String appId) {
		MetricsManager.application = application;
		MetricsManager.appId = appId;
	}
}
