package com.zf.cloudstorage;

import com.zf.GameView;
import com.zf.PreferenceStore;

import sync.prefs.PreferenceSync;

/**
 * Saves kept in the view's preference store, written to disk on flush.
 */
public class FileCloudStorage implements CloudStorage {
	private final GameView view;
	private final ZNativeCloudStorageDelegate delegate;

	public FileCloudStorage(GameView view, ZNativeCloudStorageDelegate delegate) {
		this.view = view;
		this.delegate = delegate;
	}

	/**
	 * Commits the preferences changed since the last flush and waits until they are written.
	 */
	@Override
	public void flush() {
		PreferenceStore preferences = view.getPreferences();
		// When preferences are null, takeChanged is never called, so the mark stays set for the
		// next flush. Otherwise the mark is cleared, and a second flush with no new changes writes
		// nothing.
		if (preferences != null && PreferenceSync.takeChanged()) {
			preferences.commitAsync();
			// Blocks until the async commit is written, so flush returns only after the data is on
			// disk.
			preferences.waitForPendingWrites();
		}
	}
}
