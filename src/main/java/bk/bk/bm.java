package bk.bk;

import com.zf.billing.BillingService;

/**
 * The billing object handed to native code under the "billing" key.
 */
public class bm {
	/**
	 * Final, so native code always sees the service it was built with.
	 */
	public final BillingService billing;

	public bm(BillingService billing) {
		this.billing = billing;
	}
}
