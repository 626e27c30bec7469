// Stand-in for the ironSource SDK's integration helper: checks the permissions an ad network needs.
package com.ironsource.b.c;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class b_2 {
	/** Logs for each permission the SDK needs whether the app holds it. */
	public static void a(Activity activity) {
		for (String permission : new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
			boolean held = activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			Log.i("IntegrationHelper", permission + (held ? " - VERIFIED" : " - MISSING"));
		}
	}
}
