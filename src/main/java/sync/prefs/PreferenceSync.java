package sync.prefs;

/**
 * Marks the preferences changed since the last save flush.
 */
public class PreferenceSync {
	/**
	 * Guarded by the class lock. The key is ignored: any change sets this one flag.
	 */
	private static boolean changed = false;

	public static synchronized void onPreferenceChanged(String key) {
		changed = true;
	}

	public static synchronized void onPreferencesChanged() {
		changed = true;
	}

	/**
	 * Whether anything changed since the last call; clears the mark.
	 */
	public static synchronized boolean takeChanged() {
		// Read and clear happen under one lock, so a change made between them can't be lost.
		boolean result = changed;
		changed = false;
		return result;
	}
}
