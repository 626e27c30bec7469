/*
 * Stores the referrer string from an incoming broadcast in private preferences, and later parses
 * it back into decoded key and value pairs for analytics; the two methods share only that
 * preferences file and key.
 */
package com.zf.analytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the store's INSTALL_REFERRER broadcast and keeps the referrer for analytics.
 */
public class InstallReceiver extends BroadcastReceiver {
	private static final String PREFS = "install_referrer";
	private static final String KEY = "referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(KEY);
		if (referrer != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, referrer).commit();
		}
	}

	/**
	 * The referrer's key=value pairs; empty when no referrer arrived.
	 */
	public Map<String, String> getInstallData(Activity activity) {
		Map<String, String> result = new HashMap<String, String>();
		String referrer = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
		if (referrer != null) {
			for (String pair : referrer.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or with an empty key are dropped, and a later duplicate key
				// overwrites the earlier one, so "a=1&b&a=2" gives only a=2.
				if (eq > 0) {
					result.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		return result;
	}
}
