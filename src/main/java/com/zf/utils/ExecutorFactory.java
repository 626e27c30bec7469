package com.zf.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the worker pools of the Java services.
 */
public class ExecutorFactory {
	/**
	 * A pool of up to the given number of threads that run queued work in order of arrival; idle
	 * threads end after keepAliveSeconds.
	 */
	public static ThreadPoolExecutor createThreadPool(int threads, long keepAliveSeconds) {
		// Core equals max, and the queue is unbounded, so the pool never runs more than threads at
		// once.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, keepAliveSeconds, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Lets idle core threads end too, so an unused pool holds no threads. keepAliveSeconds
		// must be above 0, or this throws.
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
