/*
 * Caches every stored preference in a HashMap at construction and serves all reads from it. Each
 * write updates the cache at once and queues the matching SharedPreferences.Editor call as a task
 * on a background executor. Edits stay pending on the shared editor until a task commits them,
 * either because the write asked to commit immediately or through commit, commitAsync or clearAll.
 * The put, remove, clear and removePrefix methods also notify PreferenceSync, while the store and
 * remove-key methods they call do not.
 */
package com.zf;

import android.content.Context;
import android.content.SharedPreferences;

import sync.prefs.PreferenceSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ThreadPoolExecutor;

import com.zf.utils.ExecutorFactory;

/**
 * Preference store with an in-memory cache of all values.
 * 
 * Writes to the underlying preferences are queued on a background executor.
 */
public class PreferenceStore {

    /**
     * One editor shared by every queued task; its edits accumulate across tasks until some task
     * calls commit.
     */
    private SharedPreferences.Editor editor;

    /**
     * Reads never touch SharedPreferences, so a written value is visible here before its task has
     * run or been committed.
     */
    private Map<String, Object> values;

    /**
     * Points at the most recently constructed store.
     */
    public static PreferenceStore instance;

    public PreferenceStore(Context context, String prefFileName) {
	SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
	values = new HashMap<String, Object>();

	Map<String, ?> map = pref.getAll();
	if (map != null) {
	    Iterator<?> it = map.entrySet().iterator();
	    while (it.hasNext()) {
		Entry<?, ?> e = (Entry<?, ?>) it.next();
		// Keys are copied by toString and values as stored, so an int saved earlier comes back as
		// an Integer.
		values.put(e.getKey().toString(), e.getValue());
	    }
	}

	editor = pref.edit();

	instance = this;
    }

    /**
     * Notifies PreferenceSync right after queuing the write, so the task may not have run yet.
     */
    public void putInt(String key, int value, boolean needToCommitImmediately) {
	storeInt(key, value, needToCommitImmediately);
	notifyKeyChanged(key);
    }

    public void remove(String key, boolean needToCommitImmediately) {
	removeKey(key, needToCommitImmediately);
	notifyKeyChanged(key);
    }

    public void putBoolean(String key, boolean value, boolean needToCommitImmediately) {
	storeBoolean(key, value, needToCommitImmediately);
	notifyKeyChanged(key);
    }

    public void putLong(String key, long value, boolean needToCommitImmediately) {
	storeLong(key, value, needToCommitImmediately);
	notifyKeyChanged(key);
    }

    public void putFloat(String key, float value, boolean needToCommitImmediately) {
	storeFloat(key, value, needToCommitImmediately);
	notifyKeyChanged(key);
    }

    public void putString(String key, String value, boolean needToCommitImmediately) {
	storeString(key, value, needToCommitImmediately);
	notifyKeyChanged(key);
    }

    public void clear(boolean needToCommitImmediately) {
	clearAll(needToCommitImmediately);
	notifyChanged();
    }

    public void removePrefix(String prefix, boolean needToCommitImmediately) {
	removeKeysWithPrefix(prefix, needToCommitImmediately);
	notifyChanged();
    }

    public int getInt(String key, int defval) {
	Object value = values.get(key);
	// Accepts any Number and truncates, so a stored float 2.9 reads back as 2.
	return value != null && value instanceof Number ? ((Number) value).intValue() : defval;
    }

    public int getInt(String key) {
	return getInt(key, 0);
    }

    public long getLong(String key, long defval) {
	Object value = values.get(key);
	// Only a Long qualifies: after putInt of 5, getLong with default 7 returns 7.
	return value != null && value instanceof Long ? (Long) value : defval;
    }

    public long getLong(String key) {
	return getLong(key, 0);
    }

    public float getFloat(String key, float defval) {
	Object value = values.get(key);
	return value != null && value instanceof Number ? ((Number) value).floatValue() : defval;
    }

    public float getFloat(String key) {
	return getFloat(key, 0f);
    }

    public boolean getBoolean(String key, boolean defval) {
	Object value = values.get(key);
	return value != null && value instanceof Boolean ? (Boolean) value : defval;
    }

    public boolean getBoolean(String key) {
	return getBoolean(key, false);
    }

    public String getString(String key, String defval) {
	Object value = values.get(key);
	// Any stored type is turned into text, so an int 5 reads back as "5"; only an absent or null
	// entry yields the default.
	return value != null ? value.toString() : defval;
    }

    public String getString(String key) {
	return getString(key, null);
    }

    private ThreadPoolExecutor executor = ExecutorFactory.createThreadPool(1, 59);

    /**
     * Waits for all the commit task batches to complete. Takes into account
     * only tasks scheduled by this session.
     */
    public void waitForPendingWrites() {
	try {
	    // Polls every 500 ms until the executor has completed as many tasks as it was given; an
	    // interruption or other exception is printed and ends the wait early.
	    while (executor.getTaskCount() != executor.getCompletedTaskCount())
		Thread.sleep(500);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void commitAsync() {
	// Returns at once; the commit covers the edits of tasks that ran before it.
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.commit();
	    }
	});
    }

    public void commit() {
	// Queued behind pending edits like commitAsync, and waited for, so the commit includes every
	// write scheduled before it.
	try {
	    // The get call blocks the caller until the task finishes; any failure, including
	    // interruption, is printed rather than thrown.
	    executor.submit(new Runnable() {
		@Override
		public void run() {
		    editor.commit();
		}
	    }).get();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public boolean containsKey(String key) {
	return values.containsKey(key);
    }

    public Map<String, Object> getAll() {
	// Hands out the cache map itself, so changes made through it reach neither the editor nor
	// PreferenceSync.
	return values;
    }

    public void removeKey(final String key, final boolean needToCommitImmediately) {
	// The cache drops the key immediately; the editor removal only happens when the queued task
	// runs.
	values.remove(key);
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.remove(key);
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    public void clearAll(final boolean needToCommitImmediately) {
	values.clear();
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		// Editor clear is applied before every put of the same commit, so the edits queued before
		// it are committed first; puts queued later in the same batch survive.
		editor.commit();
		editor.clear();
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    public void removeKeysWithPrefix(String prefix, final boolean needToCommitImmediately) {
	// Keys are gathered first and removed in a second loop because removing from the map while
	// iterating its entry set would throw ConcurrentModificationException.
	final ArrayList<String> keysToRemove = new ArrayList<String>();
	for (Entry<String, Object> entry : values.entrySet()) {
	    String key = entry.getKey();
	    if (!key.startsWith(prefix)) {
		continue;
	    }

	    keysToRemove.add(key);
	}

	for (String key : keysToRemove) {
	    values.remove(key);
	}
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		// The task gets the same key list, so it removes exactly the keys already dropped from the
		// cache.
		for (String key : keysToRemove) {
		    editor.remove(key);
		}
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    /**
     * With needToCommitImmediately false the put stays pending on the editor until a later commit;
     * the store methods for long, float, boolean and string follow the same pattern.
     */
    public void storeInt(final String key, final int value, final boolean needToCommitImmediately) {
	values.put(key, value);
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.putInt(key, value);
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    public void storeLong(final String key, final long value, final boolean needToCommitImmediately) {
	values.put(key, value);
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.putLong(key, value);
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    public void storeFloat(final String key, final float value, final boolean needToCommitImmediately) {
	values.put(key, value);
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.putFloat(key, value);
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    public void storeBoolean(final String key, final boolean value, final boolean needToCommitImmediately) {
	values.put(key, value);
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.putBoolean(key, value);
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    public void storeString(final String key, final String value, final boolean needToCommitImmediately) {
	values.put(key, value);
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		editor.putString(key, value);
		if (needToCommitImmediately) {
		    editor.commit();
		}
	    }
	});
    }

    /**
     * Reports a change that may span many keys, used after clear and removePrefix.
     */
    private void notifyChanged() {
	PreferenceSync.onPreferencesChanged();
    }

    private void notifyKeyChanged(String key) {
	PreferenceSync.onPreferenceChanged(key);
    }

}
