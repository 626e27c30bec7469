// Stand-in for the ironSource SDK's integration helper: checks the permissions an ad network needs.
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class IntegrationHelper {
	/** Logs for each permission the SDK needs whether the app holds it. */
	public static void validateIntegration(Activity activity) {
		// Only these two permissions are checked; the real helper also checks adapters and the
		// manifest.
		for (String permission : new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
			boolean held = activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			Log.i("IntegrationHelper", permission + (held ? " - VERIFIED" : " - MISSING"));
		}
	}
}
