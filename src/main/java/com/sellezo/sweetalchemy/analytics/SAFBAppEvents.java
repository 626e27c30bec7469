/*
 * Forwards game events to Facebook App Events. The constructor activates app-event tracking,
 * creates a logger, and queues a native registration of this instance on the view's rendering
 * thread. The private log methods are reached from native code; each writes a debug line and
 * forwards to the logger using a standard event name. The three lifecycle callbacks do nothing.
 */
package com.sellezo.sweetalchemy.analytics;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.zf.LifecycleListener;

import java.math.BigDecimal;
import java.util.Currency;

public class SAFBAppEvents implements LifecycleListener {
	private AppEventsLogger fbLogger;

	private final GLSurfaceView m_view;

	public SAFBAppEvents(Activity activity, GLSurfaceView view) {
		m_view = view;
		AppEventsLogger.activateApp(activity.getApplication());
		fbLogger = AppEventsLogger.newLogger(activity.getApplication());
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				SAFBAppEvents.nativeInitFBAppEvents(SAFBAppEvents.this);
			}
		});
	}
	// called from C++
	@SuppressWarnings("unused")
	private void logPurchase(double price, String currency) {
		Log.d("SAFBAppEvents", "logPurchase");
		// Currency.getInstance throws IllegalArgumentException unless currency is a valid ISO 4217
		// code such as "USD".
		fbLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
	}

	@SuppressWarnings("unused")
	private void logSpendCredits(double count) {
		Log.d("SAFBAppEvents", "logSpendCredits");
		// count is passed as the event's value to sum, not as a parameter.
		fbLogger.logEvent("fb_mobile_spent_credits", count);
	}

	@SuppressWarnings("unused")
	private void logTutorialStep() {
		Log.d("SAFBAppEvents", "logTutorialStep");
		fbLogger.logEvent("fb_mobile_tutorial_completion");
	}

	@SuppressWarnings("unused")
	private void logAchievedLevel() {
		Log.d("SAFBAppEvents", "logAchievedLevel");
		fbLogger.logEvent("fb_mobile_level_achieved");
	}

	// native functions
	private static native void nativeInitFBAppEvents(SAFBAppEvents instance);

	// lifecycle events
	@Override
	public void zOnDestroy() {

	}

	@Override
	public void zOnResume() {

	}

	@Override
	public void zOnPause() {

	}
}
