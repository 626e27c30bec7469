package com.zf3.threads;

/**
 * Schedules work on the UI thread or the GL rendering thread.
 */
public interface ThreadManager {
    public void runOnUiThread(Runnable runnable);
    public void runOnGlThread(Runnable runnable);
}
