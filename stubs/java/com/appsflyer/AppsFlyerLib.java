// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps the dev key, the conversion listener and the
// tracked events. With no AppsFlyer server, no conversion data arrives: a test may call the kept
// listener itself.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib
{
	/** A tracked event and a copy of its values. */
	public static final class Event
	{
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values)
		{
			this.name = name;
			this.values = values;
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private volatile String devKey;
	private volatile AppsFlyerConversionListener conversionListener;
	private final List<Event> events = new CopyOnWriteArrayList<>();

	public static AppsFlyerLib getInstance()
	{
		return instance;
	}

	public void startTracking(Application application, String devKey)
	{
		this.devKey = devKey;
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener)
	{
		conversionListener = listener;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		events.add(new Event(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
	}

	/** The dev key given to startTracking, null before. */
	public String getDevKey()
	{
		return devKey;
	}

	/** The registered conversion listener, null before. */
	public AppsFlyerConversionListener getConversionListener()
	{
		return conversionListener;
	}

	/** Tracked events, in order (a test may clear it). */
	public List<Event> getEvents()
	{
		return events;
	}
}
