// Stand-in for Google Play billing's Purchase: a product the store holds for the user.
package com.android.billingclient.api;

/** An owned product and the token that identifies this purchase. */
public class Purchase {
	private final String productId;
	private final String purchaseToken;

	Purchase(String productId, String purchaseToken) {
		this.productId = productId;
		this.purchaseToken = purchaseToken;
	}

	public String getProductId() {
		return productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
