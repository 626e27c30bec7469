package com.zf.billing2;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.zf.ActivityResultListener;
import com.zf.LifecycleListener;
import com.zf.billing.BillingService;

/**
 * Billing through Google Play. Setup reports the purchases the store holds to native code; native
 * code then consumes them by product id. It launches no purchase of its own.
 */
public class GoogleBilling extends BillingService implements LifecycleListener, ActivityResultListener {

	private final BillingClient client;

	public GoogleBilling(Activity activity, GLSurfaceView glView) {
		super(activity, glView);
		client = new BillingClient(activity);
	}

	/**
	 * Connects, reports each owned purchase with queuePurchase, then queueFlush, and marks the service
	 * initialized. related_ids are not used: the registered products name the SKUs.
	 */
	@Override
	public void startSetup(String[] related_ids) {
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() != BillingResponseCode.OK) {
					// On failure nothing is reported and initialized is not set here, so isReady
					// stays false.
					return;
				}
				// Every purchase the store holds is reported, registered or not; unregistered SKUs
				// get empty details from infoFor.
				for (Purchase purchase : client.queryPurchases()) {
					String id = purchase.getProductId();
					PurchaseInfo info = infoFor(id);
					// Developer payload and signature are always sent as empty strings.
					queuePurchase(info.title, id, info.type, info.price, info.currency, "", "", info.amount);
				}
				// Runs once after all purchases are queued, and runs even when there are none.
				queueFlush();
				// Set last, so isReady turns true only after the purchases are queued.
				initialized = true;
			}
		});
	}

	@Override
	public void connect() {
		// The result is ignored; isConnected follows the client's own readiness.
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
			}
		});
	}

	@Override
	public boolean isConnected() {
		return client.isReady();
	}

	@Override
	public boolean isReady() {
		return isConnected() && initialized;
	}

	/**
	 * data is the product id (SKU). Consumes the store's purchase of it and reports it with
	 * queueLogConsume(title, key); nothing is reported when the store holds no such purchase.
	 */
	@Override
	public void consumePurchase(final String data) {
		for (Purchase purchase : client.queryPurchases()) {
			// Only the first matching purchase is consumed per call; the return stops the loop
			// after one consume starts.
			if (purchase.getProductId().equals(data)) {
				client.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(BillingResult result, String purchaseToken) {
						if (result.getResponseCode() == BillingResponseCode.OK) {
							// Reported only when the consume returns OK, under the key registered
							// for this SKU.
							queueLogConsume(infoFor(data).title, findKeyByIdentifier(data));
						}
					}
				});
				return;
			}
		}
	}

	/** The registered product with this SKU, or empty details when none is registered. */
	private PurchaseInfo infoFor(String id) {
		ProductInfo product = products.get(findKeyByIdentifier(id));
		// A product registered under the key that is not a PurchaseInfo also gets the empty
		// details.
		return product instanceof PurchaseInfo ? (PurchaseInfo) product : new PurchaseInfo(id, "", 0, "", "");
	}

	@Override
	public void zOnPause() {
	}

	@Override
	public void zOnResume() {
	}

	@Override
	public void zOnDestroy() {
		client.endConnection();
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Never claims an activity result.
		return false;
	}
}
