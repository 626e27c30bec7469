/*
 * A process-wide singleton that holds the current activity, an application context, and a registry
 * of service objects keyed by class; its event bus is EventBus's default instance.
 */
package com.zf3.core;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CoreContext
{
	private static final CoreContext INSTANCE = new CoreContext();
	private final Map<Class, Object> services = new HashMap<>();
	private Activity activity = null;
	private Context context = null;

	private CoreContext()
	{
	}

	public static CoreContext getInstance()
	{
		return INSTANCE;
	}

	public EventBus getEventBus()
	{
		return EventBus.getDefault();
	}

	public Activity getActivity()
	{
		return activity;
	}

	public Context getContext()
	{
		return context;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
		// The application context is taken from an activity only while no context is set, so an
		// earlier setContext value is kept.
		if (context == null && activity != null)
		{
			context = activity.getApplicationContext();
		}
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public <T> T getService(Class<T> type)
	{
		// Returns null for a type that was never registered.
		return type.cast(services.get(type));
	}

	public <T> void registerService(T service)
	{
		// Keyed by the runtime class, so a lookup by interface or superclass misses it; use the
		// two-argument overload for that.
		services.put(service.getClass(), service);
	}

	public <T> void registerService(Class<T> type, T service)
	{
		// A null type is ignored and nothing is stored.
		if (type != null)
		{
			services.put(type, service);
		}
	}

	public void clear()
	{
		services.clear();
		activity = null;
		context = null;
	}
}
