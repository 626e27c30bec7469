// Stand-in for the ironSource mediation SDK's entry class: a plain local ad network with interstitials and rewarded video.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

/**
 * After init, a requested interstitial loads at once and a rewarded video is always available; a shown ad
 * opens, reports shown and closes by itself. Init and listener setters call back synchronously; load and
 * show results are posted to the main looper.
 */
public class IronSource {

	/** Ad units that init enables. */
	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL }

	private static volatile List<AD_UNIT> units;
	private static volatile boolean interstitialLoaded;
	private static volatile String userId;
	private static volatile LogListener logListener;
	private static volatile InterstitialListener interstitialListener;
	private static volatile RewardedVideoListener videoListener;

	/** Initializes the SDK for appKey with the given ad units; tells the video listener that a video is available. */
	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		units = Arrays.asList(adUnits);
		log("init appKey=" + appKey + " userId=" + userId + " units=" + units);
		RewardedVideoListener listener = videoListener;
		if (listener != null && isRewardedVideoAvailable()) {
			listener.onRewardedVideoAvailabilityChanged(true);
		}
	}

	/** Sets the user id that init reports. */
	public static void setUserId(String id) {
		userId = id;
		log("setUserId " + id);
	}

	/** Sets the listener that receives the SDK's log lines. */
	public static void setLogListener(LogListener listener) {
		logListener = listener;
	}

	/** Turns adapter debug logging on or off (there are no adapters here: it is only logged). */
	public static void setAdaptersDebug(boolean enabled) {
		log("setAdaptersDebug " + enabled);
	}

	/** Activity resumed. */
	public static void onResume(Activity activity) {
		log("onResume");
	}

	/** Activity paused. */
	public static void onPause(Activity activity) {
		log("onPause");
	}

	/** Sets the interstitial listener. */
	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	/** Sets the rewarded video listener; if a video is already available, tells it so at once. */
	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		videoListener = listener;
		if (listener != null && isRewardedVideoAvailable()) {
			listener.onRewardedVideoAvailabilityChanged(true);
		}
	}

	/** Loads an interstitial: ready, or load failed (508) when interstitials were not initialized. */
	public static void loadInterstitial() {
		log("loadInterstitial");
		post(() -> {
			InterstitialListener listener = interstitialListener;
			if (units != null && units.contains(AD_UNIT.INTERSTITIAL)) {
				interstitialLoaded = true;
				if (listener != null) listener.onInterstitialAdReady();
			} else if (listener != null) {
				listener.onInterstitialAdLoadFailed(new IronSourceError(508, "Interstitial is not initialized"));
			}
		});
	}

	/** Whether a loaded interstitial waits to be shown. */
	public static boolean isInterstitialReady() {
		return interstitialLoaded;
	}

	/** Shows the loaded interstitial (opened, show succeeded, closed), or show failed (509) when none is loaded. */
	public static void showInterstitial() {
		log("showInterstitial");
		post(() -> {
			InterstitialListener listener = interstitialListener;
			boolean loaded = interstitialLoaded;
			interstitialLoaded = false;
			if (listener == null) return;
			if (!loaded) {
				listener.onInterstitialAdShowFailed(new IronSourceError(509, "No interstitial to show"));
				return;
			}
			// Opened, succeeded and closed fire at once here; the real SDK reports closed only
			// after the user dismisses the ad.
			listener.onInterstitialAdOpened();
			listener.onInterstitialAdShowSucceeded();
			listener.onInterstitialAdClosed();
		});
	}

	/** Whether a rewarded video can be shown: rewarded video was initialized. */
	public static boolean isRewardedVideoAvailable() {
		// True right after init here, unlike the real SDK, where availability depends on a loaded
		// video.
		return units != null && units.contains(AD_UNIT.REWARDED_VIDEO);
	}

	/** Shows a rewarded video (opened, started, ended, rewarded, closed), or show failed (509) when none is available. */
	public static void showRewardedVideo() {
		log("showRewardedVideo");
		post(() -> {
			RewardedVideoListener listener = videoListener;
			if (listener == null) return;
			if (!isRewardedVideoAvailable()) {
				listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No rewarded video to show"));
				return;
			}
			Placement placement = new Placement("DefaultRewardedVideo", "Virtual Item", 1);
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
		LogListener listener = logListener;
		if (listener != null) {
			listener.onLog(IronSourceLogger.IronSourceTag.API, message, 1);
		}
	}
}
