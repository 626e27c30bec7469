/*
 * Robolectric tests of PreferenceStore: typed reads from its values, writes that reach the shared
 * preferences file through a background executor, and PreferenceSync hearing of each change. Each
 * test starts from a cleared store named "t". reopen() waits for pending writes before building a
 * second store on the same file, so that copy shows what was written. PreferenceSync.takeChanged
 * is expected to report a changed flag and reset it: setUp calls it to start clear, and synced()
 * asserts it.
 */
package com.zf;

import static org.junit.Assert.*;

import android.content.Context;

import com.sellezo.sweetalchemy.SAActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sync.prefs.PreferenceSync;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
	private Context context;
	private PreferenceStore store;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		store = new PreferenceStore(context, "t");
		store.clear(true);
		reopen();
		PreferenceSync.takeChanged();
	}

	private PreferenceStore reopen() {
		store.waitForPendingWrites();
		return new PreferenceStore(context, "t");
	}

	private static void synced() {
		assertTrue(PreferenceSync.takeChanged());
	}

	@Test
	public void flushSavesCommitsChangedPreferencesOnly() {
		SAActivity activity = Launcher.launch();
		GameView view = activity.engine;
		String file = activity.getPackageName() + "_preferences";
		PreferenceSync.takeChanged();
		// storeInt plus flushSaves leaves the key out of the file. After a putInt, flushSaves
		// writes both values, including the one stored earlier.
		view.getPreferences().storeInt("unsynced", 1, false);
		view.flushSaves();
		assertFalse(new PreferenceStore(activity, file).containsKey("unsynced"));
		view.getPreferences().putInt("saved", 2, false);
		view.flushSaves();
		PreferenceStore read = new PreferenceStore(activity, file);
		assertEquals(2, read.getInt("saved"));
		assertEquals(1, read.getInt("unsynced"));
	}

	@Test
	public void commitWritesTheEditsStillQueued() throws Exception {
		Field executor = PreferenceStore.class.getDeclaredField("executor");
		executor.setAccessible(true);
		// A task blocked on the latch occupies the executor, so the putInt write waits in its
		// queue.
		CountDownLatch busy = new CountDownLatch(1);
		((Executor) executor.get(store)).execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		store.putInt("q", 2, false);
		Thread commit = new Thread(store::commit);
		commit.start();
		// Gives commit time to run while the queue is still blocked. After release, the queued
		// value must be in the file.
		commit.join(200);
		busy.countDown();
		commit.join();
		assertEquals(2, reopen().getInt("q"));
	}

	@Test
	public void typedValuesReadThroughTheCache() {
		store.putFloat("f", 2.9f, false);
		synced();
		store.putInt("i", 5, false);
		synced();
		store.putLong("l", 1L << 40, false);
		synced();
		store.putBoolean("b", true, false);
		synced();
		// Reads convert: float 2.9 reads as int 2, int 5 as float 5, and as strings "5" and "2.9".
		// An int is not read as a long or boolean, so the default 7 and false are returned.
		assertEquals(2, store.getInt("f"));
		assertEquals(5f, store.getFloat("i"), 0);
		assertEquals(7, store.getLong("i", 7));
		assertEquals(1L << 40, store.getLong("l"));
		assertTrue(store.getBoolean("b"));
		assertFalse(store.getBoolean("i"));
		assertEquals("5", store.getString("i"));
		assertEquals("2.9", store.getString("f"));
		assertEquals("d", store.getString("none", "d"));
	}

	@Test
	public void changesReachTheFileInOrderAndTellPreferenceSync() {
		store.putString("a.1", "x", false);
		synced();
		store.putString("a.1", "y", false);
		store.putInt("a.2", 2, false);
		store.putInt("b", 3, false);
		store.putInt("c", 4, true);
		PreferenceStore read = reopen();
		assertEquals("y", read.getString("a.1"));
		assertEquals(4, read.getInt("c"));

		// Removing the prefix drops both "a." keys. Once "b" is removed, only "c" remains.
		store.removePrefix("a.", false);
		synced();
		store.remove("b", true);
		synced();
		assertFalse(store.containsKey("a.2"));
		assertEquals(Collections.singleton("c"), reopen().getAll().keySet());

		store.putInt("d", 5, false);
		// clear drops "d", so only the later "e" reaches the file.
		store.clear(false);
		synced();
		store.putInt("e", 6, true);
		assertEquals(Collections.singletonMap("e", 6), reopen().getAll());
	}
}
