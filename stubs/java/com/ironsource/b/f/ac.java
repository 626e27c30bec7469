// Stand-in for the ironSource SDK's rewarded video listener.
package com.ironsource.b.f;

import com.ironsource.b.d.b_2;
import com.ironsource.b.e.k;

public interface ac {
	void onRewardedVideoAdOpened();
	void onRewardedVideoAdClosed();
	void onRewardedVideoAvailabilityChanged(boolean available);
	void onRewardedVideoAdStarted();
	void onRewardedVideoAdEnded();
	void onRewardedVideoAdRewarded(k placement);
	void onRewardedVideoAdShowFailed(b_2 error);
	void onRewardedVideoAdClicked(k placement);
}
