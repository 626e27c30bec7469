package com.ixvotix.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Callbacks for an ad request. Exactly one of them is called per request, either at once, on load
 * or availability, or on timeout.
 */
public interface SupersonicRequestListener
{
	/**
	 * Called when an interstitial is successfully requested.
	 */
	void onInterstitialRequestSucceeded();

	/**
	 * Called when an interstitial request fails.
	 */
	void onInterstitialRequestFailed(IronSourceError error);
}
