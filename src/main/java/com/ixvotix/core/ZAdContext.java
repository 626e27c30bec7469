package com.ixvotix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sellezo.sweetalchemy.config.BuildConfig;
import com.zf3.core.ZLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;

/**
 * What the ad networks share: their scheduler, the advertising id and an event bus of their own.
 */
public class ZAdContext {
	private final Context context;
	/**
	 * One thread: the id lookup and every ad task run one at a time, in the order they were
	 * submitted.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private final EventBus adEventBus = new EventBus();
	/**
	 * Volatile because the scheduler thread writes it and other threads read it without a lock.
	 */
	private volatile String advertisingId = null;

	public ZAdContext(Context context) {
		this.context = context;
		// The id client must not run on the main thread.
		scheduler.execute(new Runnable() {
			@Override
			public void run() {
				try {
					advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(ZAdContext.this.context).getId();
					// Posted only after the id is stored, so subscribers read a non-null id. If
					// the lookup throws, nothing is posted and the id stays null.
					adEventBus.post(new AdvertisingId.Updated());
				} catch (Exception e) {
					ZLog.error(ZLog.TAG_ADS, "Advertising id is not available", e);
				}
			}
		});
	}

	public ScheduledExecutorService getAdThreadScheduler() {
		return scheduler;
	}

	/**
	 * Null until the id is known.
	 */
	public String getAdvertisingId() {
		return advertisingId;
	}

	public boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	public EventBus getAdEventBus() {
		return adEventBus;
	}

	public boolean hasInternetConnection() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as no connection.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
