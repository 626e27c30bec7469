// Stand-in for the Amplitude Android SDK's client: keeps the API key and, in order, every user
// properties update and event it is sent, in getSent().
package com.a.a;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class a_2
{
	/** One call sent: event is null for a user properties update; properties may be null. */
	public static final class Sent
	{
		public final String event;
		public final JSONObject properties;

		Sent(String event, JSONObject properties)
		{
			this.event = event;
			this.properties = properties;
		}
	}

	private static final a_2 instance = new a_2();

	private volatile String apiKey;
	private final List<Sent> sent = new CopyOnWriteArrayList<>();

	/** The client. */
	public static a_2 a()
	{
		return instance;
	}

	/** Initializes with the API key. */
	public a_2 a(Context context, String apiKey)
	{
		this.apiKey = apiKey;
		return this;
	}

	/** Foreground tracking for the application: nothing to track here. */
	public a_2 a(Application application)
	{
		return this;
	}

	/** Sets user properties. */
	public void a(JSONObject userProperties)
	{
		sent.add(new Sent(null, userProperties));
	}

	public void a(String eventName)
	{
		sent.add(new Sent(eventName, null));
	}

	public void a(String eventName, JSONObject eventProperties)
	{
		sent.add(new Sent(eventName, eventProperties));
	}

	public String getApiKey()
	{
		return apiKey;
	}

	/** Everything sent so far, in order (a test may clear it). */
	public List<Sent> getSent()
	{
		return sent;
	}
}
