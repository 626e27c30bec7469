package com.zf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Activity helpers; native code reaches an instance under the "activities" key.
 */
public class ZActivities {
	public static final Class<?> VIDEO_ACTIVITY = ZVideoActivity.class;

	private final Activity activity;

	public ZActivities(Activity activity) {
		this.activity = activity;
	}

	public static AlertDialog.Builder newAlertDialogBuilder(Activity activity) {
		return new AlertDialog.Builder(activity);
	}

	/**
	 * Hides the system bars in sticky immersive mode, with the same flags as ZActivity.
	 */
	public static void makeFullScreen(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// ORs into the current flags so flags set elsewhere are kept. STICKY works only with
		// HIDE_NAVIGATION or FULLSCREEN, and the LAYOUT flags keep the content at full size while
		// the bars come and go.
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}
}
