// Stand-in for Google Play billing's BillingResult: the response code of a store call.
package com.android.billingclient.api;

/** A store call's answer, one of BillingClient.BillingResponseCode. */
public class BillingResult {
	private final int responseCode;

	public BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
