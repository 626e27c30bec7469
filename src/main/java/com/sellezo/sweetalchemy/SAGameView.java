/*
 * Builds the game's view. It registers the in-app products with billing, installs an SARenderer
 * that shares the view's jniManager, and adds a Facebook app-events listener to the lifecycle
 * listeners. HTTP client setup is queued onto the view's event queue. registerProducts runs
 * straight after the superclass constructor, so billing must already be set by then. The renderer
 * is also stored in jniManager under the key "renderer", so anything holding that manager can look
 * it up by name.
 */
package com.sellezo.sweetalchemy;

import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.sellezo.sweetalchemy.analytics.SAFBAppEvents;
import com.sellezo.sweetalchemy.net.SAHttpClient;
import com.zf.GameView;
import com.zf.billing.BillingService;

public class SAGameView extends GameView {
    public SAGameView(FragmentActivity activity, RelativeLayout appLayout) {
        super(activity, appLayout);
        registerProducts();

        renderer = new SARenderer();
        // The renderer gets the same jniManager instance as the view before it is handed to
        // setRenderer.
        renderer.jniManager = jniManager;
        setRenderer(renderer);
        jniManager.put("renderer", renderer);

        lifecycleListeners.add(new SAFBAppEvents(activity, this));

        // queueEvent runs the HTTP client setup on the rendering thread, not on the thread running
        // this constructor.
        queueEvent(new Runnable() {
            @Override
            public void run() {
				SAHttpClient.initHttpClient(SAGameView.this);
            }
        });


    }

    /**
     * Each product id maps to a price label, an integer, a numeric price string and a currency
     * code; for example coins3 is 9.99 USD with 140. The ids are not in price order: coins6 at
     * 13.99 falls between coins3 and coins4 by price, and coins8 at 0.99 is the cheapest.
     */
    protected void registerProducts() {
        billing.registerProduct("com.sellezo.sweetalchemy.coins1",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins1",
                        "$1.99",
                        20,
                        "1.99",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins2",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins2",
                        "$4.99",
                        60,
                        "4.99",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins3",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins3",
                        "$9.99",
                        140,
                        "9.99",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins4",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins4",
                        "$19.99",
                        300,
                        "19.99",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins5",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins5",
                        "$49.99",
                        800,
                        "49.99",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins6",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins6",
                        "$13.99",
                        200,
                        "13.99",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins7",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins7",
                        "$1.09",
                        15,
                        "1.09",
                        "USD"));
        billing.registerProduct("com.sellezo.sweetalchemy.coins8",
                new BillingService.PurchaseInfo(
                        "com.sellezo.sweetalchemy.coins8",
                        "$0.99",
                        10,
                        "0.99",
                        "USD"));
    }
}
