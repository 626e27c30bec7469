// Stand-in for the ironSource mediation SDK's entry class: a plain local ad network with interstitials and rewarded video.
package com.ironsource.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.b.d.b_2;
import com.ironsource.b.d.c_2;
import com.ironsource.b.d.e;
import com.ironsource.b.e.k;
import com.ironsource.b.f.ac;
import com.ironsource.b.f.n;

import java.util.Arrays;
import java.util.List;

/**
 * After init, a requested interstitial loads at once and a rewarded video is always available; a shown ad
 * opens, reports shown and closes by itself. Init and listener setters call back synchronously; load and
 * show results are posted to the main looper.
 */
public class i {

	/** Ad units that init enables. */
	public enum a_2 { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL }

	private static volatile List<a_2> units;
	private static volatile boolean interstitialLoaded;
	private static volatile String userId;
	private static volatile e logListener;
	private static volatile n interstitialListener;
	private static volatile ac videoListener;

	/** Initializes the SDK for appKey with the given ad units; tells the video listener that a video is available. */
	public static void a(Activity activity, String appKey, a_2... adUnits) {
		units = Arrays.asList(adUnits);
		log("init appKey=" + appKey + " userId=" + userId + " units=" + units);
		ac listener = videoListener;
		if (listener != null && e()) {
			listener.onRewardedVideoAvailabilityChanged(true);
		}
	}

	/** Sets the user id that init reports. */
	public static void a(String id) {
		userId = id;
		log("setUserId " + id);
	}

	/** Sets the listener that receives the SDK's log lines. */
	public static void a(e listener) {
		logListener = listener;
	}

	/** Turns adapter debug logging on or off (there are no adapters here: it is only logged). */
	public static void a(boolean enabled) {
		log("setAdaptersDebug " + enabled);
	}

	/** Activity resumed. */
	public static void a(Activity activity) {
		log("onResume");
	}

	/** Activity paused. */
	public static void b(Activity activity) {
		log("onPause");
	}

	/** Sets the interstitial listener. */
	public static void a(n listener) {
		interstitialListener = listener;
	}

	/** Sets the rewarded video listener; if a video is already available, tells it so at once. */
	public static void a(ac listener) {
		videoListener = listener;
		if (listener != null && e()) {
			listener.onRewardedVideoAvailabilityChanged(true);
		}
	}

	/** Loads an interstitial: ready, or load failed (508) when interstitials were not initialized. */
	public static void g() {
		log("loadInterstitial");
		post(() -> {
			n listener = interstitialListener;
			if (units != null && units.contains(a_2.INTERSTITIAL)) {
				interstitialLoaded = true;
				if (listener != null) listener.onInterstitialAdReady();
			} else if (listener != null) {
				listener.onInterstitialAdLoadFailed(new b_2(508, "Interstitial is not initialized"));
			}
		});
	}

	/** Whether a loaded interstitial waits to be shown. */
	public static boolean i() {
		return interstitialLoaded;
	}

	/** Shows the loaded interstitial (opened, show succeeded, closed), or show failed (509) when none is loaded. */
	public static void h() {
		log("showInterstitial");
		post(() -> {
			n listener = interstitialListener;
			boolean loaded = interstitialLoaded;
			interstitialLoaded = false;
			if (listener == null) return;
			if (!loaded) {
				listener.onInterstitialAdShowFailed(new b_2(509, "No interstitial to show"));
				return;
			}
			listener.onInterstitialAdOpened();
			listener.onInterstitialAdShowSucceeded();
			listener.onInterstitialAdClosed();
		});
	}

	/** Whether a rewarded video can be shown: rewarded video was initialized. */
	public static boolean e() {
		return units != null && units.contains(a_2.REWARDED_VIDEO);
	}

	/** Shows a rewarded video (opened, started, ended, rewarded, closed), or show failed (509) when none is available. */
	public static void d() {
		log("showRewardedVideo");
		post(() -> {
			ac listener = videoListener;
			if (listener == null) return;
			if (!e()) {
				listener.onRewardedVideoAdShowFailed(new b_2(509, "No rewarded video to show"));
				return;
			}
			k placement = new k("DefaultRewardedVideo", "Virtual Item", 1);
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoAdStarted();
			listener.onRewardedVideoAdEnded();
			listener.onRewardedVideoAdRewarded(placement);
			listener.onRewardedVideoAdClosed();
		});
	}

	private static void post(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	private static void log(String message) {
		e listener = logListener;
		if (listener != null) {
			listener.onLog(c_2.b_2.API, message, 1);
		}
	}
}
