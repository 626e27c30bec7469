package com.sellezo.sweetalchemy;

import com.zf.GameView;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android would: launches SAActivity, lets the GL thread run its queued work and
 * one frame, then prints the services that native code can look up. Run by the README's start
 * command; the native engine's stand-in prints what reached it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		final GameView view = Robolectric.buildActivity(SAActivity.class).setup().get().engine;
		// The latch is released after one frame. The result of await is ignored, so the keys still
		// print after 10 seconds if the GL thread stalls.
		final CountDownLatch frame = new CountDownLatch(1);
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				SARenderer renderer = (SARenderer) view.getJNIManager().get("renderer");
				// These are called in the order a GLSurfaceView uses (created, changed, draw),
				// with null GL objects and a 1280x720 surface.
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, 1280, 720);
				renderer.onDrawFrame(null);
				frame.countDown();
			}
		});
		frame.await(10, TimeUnit.SECONDS);

		StringBuilder keys = new StringBuilder("renderer");
		// Each public String constant of GameView is tried as a key, and only keys with a
		// registered service are printed.
		for (Field field : GameView.class.getFields()) {
			if (field.getType() == String.class && view.getJNIManager().get((String) field.get(null)) != null) {
				keys.append(", ").append(field.get(null));
			}
		}
		System.out.println("JNI manager keys: " + keys);
	}
}
