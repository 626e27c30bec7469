// Stand-in for the ironSource SDK's interstitial listener.
package com.ironsource.b.f;

import com.ironsource.b.d.b_2;

public interface n {
	void onInterstitialAdReady();
	void onInterstitialAdLoadFailed(b_2 error);
	void onInterstitialAdOpened();
	void onInterstitialAdClosed();
	void onInterstitialAdShowSucceeded();
	void onInterstitialAdShowFailed(b_2 error);
	void onInterstitialAdClicked();
}
