package com.zf;

import android.content.Intent;

/**
 * Turns an intent that reached the activity into an event id for the event dispatcher.
 */
public interface IntentInterpreter {
	/**
	 * Returns one event id for each intent; the dispatcher acts on whatever int comes back.
	 */
	int interpret(Intent intent);
}
