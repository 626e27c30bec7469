package com.zf3.threads;

/**
 * Schedules work on the UI thread, the GL rendering thread or a worker thread.
 */
public interface ThreadManager {
    public void runOnUiThread(Runnable runnable);
    public void runOnGlThread(Runnable runnable);
    public void execute(Runnable runnable);
}
