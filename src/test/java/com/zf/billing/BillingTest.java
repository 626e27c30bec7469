/*
 * Tests two billing objects: the game's BillingService, reached through the engine's JNI manager,
 * and a GoogleBilling built on a GLSurfaceView whose queueEvent records which helper posted each
 * task and then runs it at once. Owned purchases are seeded with BillingClient.addOwnedPurchase
 * before startSetup. The recorded helper names show which GL-thread calls setup, consume and the
 * queue helpers make, and in what order.
 */
package com.zf.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import bk.bk.bm;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.sellezo.sweetalchemy.SAActivity;
import com.zf.GameView;
import com.zf.Launcher;
import com.zf.billing2.GoogleBilling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private static final String COINS1 = "com.sellezo.sweetalchemy.coins1";

	/**
	 * Holds the names of the methods that posted each GL-thread task, in posting order; it is
	 * cleared between steps so each check sees only its own calls.
	 */
	private final List<String> queued = new ArrayList<String>();
	private GameView game;
	private GoogleBilling billing;

	@Before
	public void setUp() {
		SAActivity activity = Launcher.launch();
		game = activity.engine;
		// A view that records which queue helper posted each GL-thread task, then runs it.
		GLSurfaceView view = new GLSurfaceView(activity) {
			@Override
			public void queueEvent(Runnable task) {
				// getEnclosingMethod names the method that a local or anonymous class is declared
				// in. It returns null for lambdas and non-local classes, so this expects every
				// posted task to be an anonymous class and throws otherwise.
				queued.add(task.getClass().getEnclosingMethod().getName());
				// Running the task inline makes each call finish before queueEvent returns, so
				// checks made right after a call see its full effect.
				task.run();
			}
		};
		billing = new GoogleBilling(activity, view);
		billing.registerProduct(COINS1, new BillingService.PurchaseInfo(COINS1, "$1.99", 20, "1.99", "USD"));
	}

	private BillingService gameBilling() {
		// The engine keeps this binding under GameView.BILLING; it is cast to bm to read its
		// billing field.
		return ((bm) game.getJNIManager().get(GameView.BILLING)).billing;
	}

	@Test
	public void gameBillingSetsUpAndConsumesAnOwnedPurchase() throws Exception {
		BillingService billing = gameBilling();
		BillingClient.addOwnedPurchase(COINS1, "token1");
		billing.startSetup(new String[0]);
		// Runs the tasks that setup queued for the GL thread, so isInitialized and isReady reflect
		// the finished setup.
		Launcher.drainGlThread(game);
		assertTrue(billing.isInitialized());
		assertTrue(billing.isReady());

		billing.handlePurchase(COINS1, "unused");
		// The new client has to be connected first, because queryPurchases returns an empty list
		// while not ready. Only a connected client's empty answer shows that the token1 purchase
		// was consumed.
		BillingClient store = new BillingClient(game.getContext());
		store.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
			}
		});
		assertTrue(store.queryPurchases().isEmpty());
	}

	@Test
	public void registersTheGameProductsAndFormatsPrices() {
		BillingService billing = gameBilling();
		// The HashSet counts distinct ids, so duplicates in getProductIds would not raise the
		// count.
		assertEquals(8, new HashSet<String>(billing.getProductIds()).size());
		assertTrue(billing.isProductRegistered("com.sellezo.sweetalchemy.coins8"));
		// A registered id maps to itself; an unknown one gives the empty string, not null.
		assertEquals("com.sellezo.sweetalchemy.coins7", billing.findKeyByIdentifier("com.sellezo.sweetalchemy.coins7"));
		assertEquals("", billing.findKeyByIdentifier("unknown"));

		// Fixes the default locale so the USD amount is formatted with the $ symbol; the change
		// remains for the rest of the JVM run.
		Locale.setDefault(Locale.US);
		assertEquals("$1.99", BillingService.formatPrice("USD", 1.99));
		// An unknown currency code is expected to throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> BillingService.formatPrice("XYZ", 1));
	}

	@Test
	public void setupReportsOwnedPurchasesThenFlushesAndConsumesOnlyHeldOnes() {
		billing.startSetup(new String[0]);
		// With nothing owned, setup posts only the flush.
		assertEquals(asList("queueFlush"), queued);
		assertTrue(billing.isConnected());
		assertTrue(billing.isReady());

		BillingClient.addOwnedPurchase(COINS1, "token2");
		queued.clear();
		billing.startSetup(new String[0]);
		// An owned purchase found during setup is reported through queuePurchase before the flush.
		assertEquals(asList("queuePurchase", "queueFlush"), queued);

		queued.clear();
		// The first consume removes the token from the store and is logged; the second finds the
		// token gone and posts nothing.
		billing.consumePurchase(COINS1);
		assertEquals(asList("queueLogConsume"), queued);
		queued.clear();
		billing.consumePurchase(COINS1);
		assertTrue(queued.isEmpty());

		// Destroying ends the connection, so both state checks turn false.
		billing.zOnDestroy();
		assertFalse(billing.isConnected());
		assertFalse(billing.isReady());
	}

	@Test
	public void everyLogHelperRunsItsNativeCallOnTheGlThread() {
		billing.queuePurchase("t", COINS1, 1, "1.99", "USD", "", "", 1.99);
		billing.queueFlush();
		billing.queueEvent("e");
		billing.queueTrack("t");
		billing.queueConsume("t", "k", "v");
		billing.queueRemove("k");
		billing.queueLogConsume("t", "k");
		billing.queueAll();
		billing.queueClose("e");
		// Each helper posts exactly one task, named after itself.
		assertEquals(asList("queuePurchase", "queueFlush", "queueEvent", "queueTrack", "queueConsume",
				"queueRemove", "queueLogConsume", "queueAll", "queueClose"), queued);
		// A request code of 1 is expected not to be handled.
		assertFalse(billing.handleActivityResult(1, Activity.RESULT_OK, null));
	}
}
