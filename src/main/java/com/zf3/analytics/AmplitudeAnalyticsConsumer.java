/*
 * Sends analytics events and user properties to the Amplitude SDK, first converting the caller's
 * parameter maps into JSONObjects. init sets up the shared Amplitude instance with the activity
 * held by CoreContext and turns on foreground tracking for its application. trackEvent then uses
 * that same shared instance.
 */
package com.zf3.analytics;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.zf3.core.ZLog;
import com.zf3.core.CoreContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeAnalyticsConsumer
{
	/**
	 * Copies each entry into a new JSONObject; if any put throws, it logs the error and returns
	 * null rather than a partly filled object.
	 */
	private static JSONObject toJson(HashMap<String, Object> map)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			for (Map.Entry<String, Object> entry : map.entrySet())
			{
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		}
		catch (JSONException e)
		{
			ZLog.error(ZLog.TAG_ANALYTICS, "Analytics parameters could not be converted to JSON", e);
			jsonObject = null;
		}
		return jsonObject;
	}

	public static void init()
	{
		Activity activity = CoreContext.getInstance().getActivity();
		Amplitude.getInstance().initialize(activity, "YOUR_AMPLITUDE_API_KEY").enableForegroundTracking(activity.getApplication());
	}

	public static void trackEvent(String eventName, HashMap<String, Object> eventParams, HashMap<String, Object> userProperties)
	{
		// User properties are set on every call, before the event is logged.
		Amplitude.getInstance().setUserProperties(toJson(userProperties));
		// An empty parameter map uses the name-only overload instead of sending an empty JSON
		// object.
		if (eventParams.isEmpty())
		{
			Amplitude.getInstance().logEvent(eventName);
		}
		else
		{
			Amplitude.getInstance().logEvent(eventName, toJson(eventParams));
		}
	}
}
