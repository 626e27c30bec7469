package com.zf;

import android.opengl.GLSurfaceView;

import com.sellezo.sweetalchemy.SAActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/**
 * Test helper: launches the game as Android does and waits for its GL thread.
 */
public class Launcher {
	/**
	 * Launches SAActivity as the process's first game activity (the running flag is static, and a
	 * test process never ends the activity through onDestroy).
	 */
	public static SAActivity launch() {
		// Without this reset, a later launch in the same process finishes at once with no engine.
		ZActivity.activityRunning = false;
		return Robolectric.buildActivity(SAActivity.class).setup().get();
	}

	/**
	 * Waits until the work queued on the view's GL thread so far has run.
	 */
	public static void drainGlThread(GLSurfaceView view) throws InterruptedException {
		// The GL thread runs its queue in order, so when this event runs, every earlier one has
		// run.
		final CountDownLatch ran = new CountDownLatch(1);
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		// A stuck GL thread fails the test after 10 s instead of hanging it.
		if (!ran.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("GL thread did not run its queue");
		}
	}
}
