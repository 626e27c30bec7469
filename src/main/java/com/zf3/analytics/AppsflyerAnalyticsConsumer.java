/*
 * Starts AppsFlyer tracking, forwards named events to it, and passes install conversion data to a
 * native counterpart. The conversion data and the native instance handle may arrive in either
 * order. Both are kept in static fields guarded by the class lock, and whichever of
 * storeConversionData or nativeInstanceCreated runs second calls the native processConversionData
 * with an iterator over the data's entries. The other listener callbacks only log.
 */
package com.zf3.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zf3.core.ZLog;
import com.zf3.core.CoreContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppsflyerAnalyticsConsumer
{
	/**
	 * Zero means no native instance is attached; nativeInstanceCreated sets it and
	 * nativeInstanceDestroyed resets it.
	 */
	private static long nativeInstance = 0;
	/**
	 * Latest install conversion data; it is kept after processing, so a native instance created
	 * later is also given it.
	 */
	private static Map<String, String> conversionData = null;

	public static synchronized void nativeInstanceCreated(long instance)
	{
		ZLog.verbose(ZLog.TAG_ANALYTICS, "nativeInstanceCreated.");
		nativeInstance = instance;

		// In case we already have conversion data, process it
		if (conversionData != null)
		{
			processConversionData(nativeInstance, conversionData.entrySet().iterator());
		}
	}

	public static synchronized void nativeInstanceDestroyed()
	{
		ZLog.verbose(ZLog.TAG_ANALYTICS, "nativeInstanceDestroyed.");
		nativeInstance = 0;
	}

	/**
	 * Replaces any earlier data and shares the class lock with nativeInstanceCreated, so a handle
	 * set concurrently cannot be missed between the store and the check.
	 */
	private static synchronized void storeConversionData(Map<String, String> conversionData)
	{
		AppsflyerAnalyticsConsumer.conversionData = conversionData;

		// In case we have native instance, process conversion data right away
		if (nativeInstance != 0)
		{
			processConversionData(nativeInstance, AppsflyerAnalyticsConsumer.conversionData.entrySet().iterator());
		}
	}

	public static void init()
	{
		ZLog.verbose(ZLog.TAG_ANALYTICS, "Appsflyer initialization.");

		Application application = CoreContext.getInstance().getActivity().getApplication();
		AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
		appsflyer.startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
		// The install-conversion callback routes data through storeConversionData, where it waits
		// in the static field if no native instance exists yet.
		appsflyer.registerConversionListener(application, new AppsFlyerConversionListener()
		{
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> attributionData)
			{
				ZLog.verbose(ZLog.TAG_ANALYTICS, "onInstallConversionDataLoaded: " + attributionData);
				AppsflyerAnalyticsConsumer.storeConversionData(attributionData);
			}

			@Override
			public void onInstallConversionFailure(String errorMessage)
			{
				ZLog.verbose(ZLog.TAG_ANALYTICS, "onInstallConversionFailure: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData)
			{
				ZLog.verbose(ZLog.TAG_ANALYTICS, "onAppOpenAttribution: " + attributionData);
			}

			@Override
			public void onAttributionFailure(String errorMessage)
			{
				ZLog.verbose(ZLog.TAG_ANALYTICS, "onAttributionFailure: " + errorMessage);
			}
		});
	}

	public static void trackEvent(String eventName, HashMap<String, Object> eventParams)
	{
		AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
		// Uses the context from CoreContext, which must already be set; eventParams is passed to
		// AppsFlyer unchanged.
		appsflyer.trackEvent(CoreContext.getInstance().getContext(), eventName, eventParams);
	}

	/**
	 * Implemented in native code; it receives the instance handle and a raw iterator over
	 * Map.Entry<String, String> pairs.
	 */
	private static native void processConversionData(long instance, Iterator dataIter);
}
