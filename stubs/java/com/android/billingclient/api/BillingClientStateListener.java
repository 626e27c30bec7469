// Stand-in for Google Play billing's BillingClientStateListener: told when a connection is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult result);
}
