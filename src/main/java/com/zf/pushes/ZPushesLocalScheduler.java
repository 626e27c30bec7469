package com.zf.pushes;

import android.app.Activity;

/**
 * Local push scheduler; native code reaches it under the "pushLocalScheduler" key.
 */
public class ZPushesLocalScheduler {
	/**
	 * Held for the scheduler's lifetime, which keeps the activity referenced.
	 */
	private final Activity activity;

	public ZPushesLocalScheduler(Activity activity) {
		this.activity = activity;
	}
}
