package com.ixvotix.supersonic;

import com.ironsource.b.d.b_2;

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
	public void onInterstitialError(b_2 error);

	/**
	 * Called when an interstitial was clicked.
	 */
	public void onInterstitialClicked();
}
