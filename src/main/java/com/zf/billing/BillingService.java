/*
 * Base for billing back ends. It keeps a map from the game's product keys to store SKUs and item
 * types, and leaves setup, connection and consumption to subclasses. Its helpers pass purchase,
 * consume and tracking details to bk_2. Each queueX method wraps the matching static logX call in
 * a Runnable posted through glView.queueEvent, so the bk_2 call runs on the GL thread rather than
 * the caller's thread. handlePurchase forwards to the subclass's consumePurchase.
 */
package com.zf.billing;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import bk.bk.bk_2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BillingService {
	
	/**
	 * Pairs a store SKU with an item type; the one-argument constructor sets the type to "inapp".
	 */
	public static class ProductInfo {
		
		public String sku;
		public String itemType;
		
		public ProductInfo(String sku) {
			this.sku = sku;
			this.itemType = "inapp";
		}
		
		public ProductInfo(String sku, String itemType) {
			this.sku = sku;
			this.itemType = itemType;
		}
	}
	
	/**
	 * Constructors that omit developerPayload and signature set both to empty strings, not null;
	 * those that omit amount use 0; those that omit itemType get "inapp".
	 */
	public static class PurchaseInfo extends ProductInfo {
		
		public String title; 
		public int type;
		public String price; 
		public String currency; 
		public String developerPayload; public String signature;  
		public double amount;
		
		
		public PurchaseInfo(String sku, String title, int type, String price, String currency, double amount) {
			super(sku);
			this.title = title;
			this.type = type;
			this.price = price;
			this.currency = currency;
			
			this.developerPayload = "";
			this.signature = "";
			
			this.amount = amount;
		}
		
		public PurchaseInfo(String sku, String title, int type, String price, String currency) {
			this(sku, title, type, price, currency, 0);
		}
		
		public PurchaseInfo(String sku, String title, int type, String price, String currency, String developerPayload, String signature, String itemType, double amount) {
			super(sku, itemType);
			this.title = title;
			this.type = type;
			this.price = price;
			this.currency = currency;
			
			this.developerPayload = developerPayload;
			this.signature = signature;
			
			this.amount = amount;
		}

		public PurchaseInfo(String sku, String title, int type, String price, String currency, String developerPayload, String signature, String itemType) {
			this(sku, title, type, price, currency, developerPayload, signature, itemType, 0);
		}
	}
	
	/**
	 * Keyed by the game's product key, not by SKU, so several keys may map to one SKU.
	 */
	protected HashMap<String, ProductInfo> products;
	
	protected Activity activity;
	protected GLSurfaceView glView;
	
	/**
	 * Starts false and is never changed in this class; isInitialized reports it.
	 */
	protected boolean initialized = false;
	
	public abstract void startSetup(String[] related_ids);
	public abstract void connect();
	public abstract boolean isConnected();
	public abstract boolean isReady();
	public abstract void consumePurchase(String data);
	
	public BillingService(Activity activity, GLSurfaceView glView) {
		this.activity = activity;
		this.glView = glView;
		
		this.products = new HashMap<String, ProductInfo>();
	}
	
	public void registerProduct(String key, ProductInfo product) {
		// Registering an existing key replaces the earlier product.
		this.products.put(key, product);
	}
	
	protected String getProductIdentifier(String key) {
		// An unregistered key makes get return null, and reading sku then throws
		// NullPointerException; isProductRegistered lets callers check first.
		return this.products.get(key).sku;
	}
	
	protected String findKeyByIdentifier(String identifier) {
		// A linear scan; when several keys share a SKU, whichever key HashMap iteration reaches
		// first wins. A null identifier throws.
		for (Map.Entry<String, ProductInfo> entry : products.entrySet()) {
		    if (identifier.equals(entry.getValue().sku)) {
		        return entry.getKey();
		    }
		}
		
		// No match gives the empty string, not null.
		return "";
	}
	
	protected boolean isProductRegistered(String key) {
		return products.containsKey(key);
	}
	
	public List<String> getProductIds() {
		List<String> result = new ArrayList<String>();
		// Order follows HashMap iteration, and a SKU shared by several keys appears once per key.
		for (Map.Entry<String, ProductInfo> entry : products.entrySet()) {
		    result.add(entry.getValue().sku);
		}
		
		return result;
	}
	
	public boolean isAvailable() {
		// Reports false unless a subclass overrides it.
		return false;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public static String formatPrice(String isoCode, double price) {
		// Uses the device locale's format with the given currency; for example, "USD" and 1.5 in a
		// US-English locale give "$1.50". An unknown ISO code makes Currency.getInstance throw
		// IllegalArgumentException.
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
		format.setCurrency(Currency.getInstance(isoCode));
		return format.format(price);
	}
	
	protected static void logPurchase(String title, String identifier, int type, String price, String currency, String developerPayload, String signature, double amount) {
		// The static logX methods call bk_2 directly on the calling thread; the queueX methods run
		// them on the GL thread instead.
		bk_2.bk(title, identifier, type, price, currency, developerPayload, signature, amount); 
	}
	
	protected static void flushLog() {
		bk_2.bl(); 
	}
	
	protected static void logEvent(String event) {
		bk_2.bn(event);
	}
	
	protected void queuePurchase(final String title, final String identifier, final int type, final String price, final String currency, final String developerPayload, final String signature, final double amount) {
		// The Runnable captures the final arguments, so it reports the values from call time,
		// after any events already queued on the GL thread.
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logPurchase(title, identifier, type, price, currency, developerPayload, signature, amount);
			}
		});
	}
	
	protected void queueFlush() {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.flushLog();
			}
		});
	}
	
	protected void queueEvent(final String event) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logEvent(event);
			}
		});
	}

	protected static void logTrack(String title) {
		bk_2.bk(title); 
	}
	
	protected static void logPair(String key, String value) {
		bk_2.bo(key, value); 
	}
	
	protected static void logRemove(String key) {
		bk_2.bl(key); 
	}
	
	protected static void logConsume(String title, String key) {
		bk_2.bk(title, key);
	}
	
	protected void queueTrack(final String title) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logTrack(title);
			}
		});
	}
	
	protected void queueConsume(final String title, final String key, final String value) {
		// Posts logPair and then logTrack in one Runnable, so both run back to back in that order.
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logPair(key, value);
				BillingService.logTrack(title);
			}
		});
	}
	
	protected void queueRemove(final String key) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logRemove(key);				
			}
		});
	}
	
	protected void queueLogConsume(final String title, final String key) {
		// Unlike queueConsume, this calls logConsume, the two-argument bk_2.bk.
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logConsume(title, key);
			}
		});
	}

	protected static void flushAll() {
		bk_2.bk(); 
	}
	
	protected static void logClose(String event) {
		bk_2.bm(event); 
	}
	
	protected void queueAll() {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.flushAll();
			}
		});
	}
	
	protected void queueClose(final String event) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BillingService.logClose(event);
			}
		});
	}
	
	public void handlePurchase(String signature, String data) {
		// data is ignored, and signature is passed as the argument to consumePurchase.
		consumePurchase(signature);
	}
	
	public void onError(String error) {
		
	}	
	
}
