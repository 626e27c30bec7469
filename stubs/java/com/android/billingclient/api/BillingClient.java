// Stand-in for Google Play billing's BillingClient: a local store that owns nothing until a test adds a purchase.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Connection to the store. The store answers unpaid: only a test's addOwnedPurchase call gives it an
 * owned purchase. Callbacks run synchronously on the caller's thread.
 */
public class BillingClient {

	/** Response codes of BillingResult. */
	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int ITEM_NOT_OWNED = 8;
	}

	/** The purchases the store holds, shared by all clients. */
	private static final List<Purchase> owned = new ArrayList<Purchase>();

	private volatile boolean ready;

	public BillingClient(Context context) {
	}

	/** For tests: the store now holds this purchase. */
	public static void addOwnedPurchase(String productId, String purchaseToken) {
		synchronized (owned) {
			owned.add(new Purchase(productId, purchaseToken));
		}
	}

	public void startConnection(BillingClientStateListener listener) {
		// Always answers OK, never a setup error, unlike the real client.
		ready = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void endConnection() {
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	/** The owned purchases; none while not connected. */
	public List<Purchase> queryPurchases() {
		synchronized (owned) {
			return ready ? new ArrayList<Purchase>(owned) : new ArrayList<Purchase>();
		}
	}

	/** Removes the owned purchase with this token and answers OK, or ITEM_NOT_OWNED when the store holds none. */
	public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
		int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
		synchronized (owned) {
			for (Iterator<Purchase> it = owned.iterator(); ready && it.hasNext(); ) {
				if (it.next().getPurchaseToken().equals(purchaseToken)) {
					it.remove();
					code = BillingResponseCode.OK;
					break;
				}
			}
		}
		listener.onConsumeResponse(new BillingResult(code), purchaseToken);
	}
}
