/*
 * Holds a context and an intent interpreter supplied through its setter; the update and property
 * methods accept their arguments and have empty bodies.
 */
package com.zf;

import android.content.Context;

public class ZWidgetAccessor {

	private Context context;

	public ZWidgetAccessor(Context context) {
		super();
		this.context = context;
	}

	IntentInterpreter intentInterpreter;

	public void setIntentInterpreter(IntentInterpreter intentInterpreter) {
		this.intentInterpreter = intentInterpreter;
	}

	public void startUpdate() {

	}

	public void finishUpdate() {

	}

	public void setProperty(String id, String type, String key, String value,
			boolean remove, int instanceId) {

	}
}
