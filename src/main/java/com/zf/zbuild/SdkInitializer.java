package com.zf.zbuild;

import android.app.Activity;

import com.ixvotix.core.ZAdContext;
import com.zf.PreferenceStore;
import com.zf.modules.device.ZSystemInfo;
import com.zf3.core.CoreContext;

/**
 * Registers the services that the game view and the ad code read from CoreContext.
 */
public class SdkInitializer {
	public static void initializeSdks() {
		CoreContext core = CoreContext.getInstance();
		// CoreContext must already hold the activity, since every service below is built from it.
		Activity activity = core.getActivity();
		core.registerService(new ZSystemInfo(activity));
		// For package a.b this gives "a.b_preferences", the name Android uses for the default
		// shared preferences.
		core.registerService(new PreferenceStore(activity, activity.getPackageName() + "_preferences"));
		// The ZAdContext constructor starts the advertising id lookup, so registering it starts
		// the lookup.
		core.registerService(new ZAdContext(activity));
	}
}
