package com.sellezo.sweetalchemy.threading;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for HTTP work and its watchdog. An async request holds two threads at once
 * (its worker waits on a second one), so the pool is sized well above that.
 */
public class ThreadPoolManager {
	/**
	 * Each async request holds two threads, so 16 threads serve up to eight requests at once.
	 */
	private static final int THREADS = 16;
	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

	/**
	 * A scheduled pool never grows past its core size; a 17th task waits in the queue.
	 */
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(THREADS);

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

	public void scheduleAtFixedRate(Runnable task, long initialDelayMs, long periodMs) {
		// As with any fixed-rate task, a run that throws cancels all later runs.
		executor.scheduleAtFixedRate(task, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
	}
}
