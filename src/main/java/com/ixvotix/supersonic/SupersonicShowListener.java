package com.ixvotix.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Show lifecycle callbacks. After Ended or Error the wrapper accepts a new show.
 */
public interface SupersonicShowListener
{
	/**
	 * Called when an interstitial is started to be shown.
	 */
	public void onInterstitialStarted();

	/**
	 * Called when an interstitial has ended successfully.
	 */
	public void onInterstitialEnded();

	/**
	 * Called when an error occurs during interstitial showing.
	 */
	public void onInterstitialError(IronSourceError error);

	/**
	 * Called when an interstitial was clicked.
	 */
	public void onInterstitialClicked();
}
