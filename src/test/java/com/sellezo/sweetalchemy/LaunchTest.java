/*
 * Launches the game through Launcher.launch and checks what SAActivity wires up. The engine view
 * must sit inside the first child of the content frame. Its JNI manager must hold an object of the
 * expected type under each GameView service key, and the renderer under the literal key renderer.
 * The test ends by running the GL thread's queue to completion.
 */
package com.sellezo.sweetalchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import bk.bk.bm;

import com.zf.GameView;
import com.zf.Launcher;
import com.zf.ZActivities;
import com.zf.ZAnalytics;
import com.zf.ZEventDispatcher;
import com.zf.ZReviewRequest;
import com.zf.ZSoundPlayer;
import com.zf.ZVideoPlayer;
import com.zf.cloudstorage.FileCloudStorage;
import com.zf.font.ZFontGeneratorFactory;
import com.zf.pushes.ZPushesLocalScheduler;
import com.zf.ZJNIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchesTheGameWithItsServices() throws Exception {
		SAActivity activity = Launcher.launch();
		GameView view = activity.engine;
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the content frame is the view's parent rather than the view itself,
		// so the view sits one level down inside a wrapper.
		assertSame(view.getParent(), content.getChildAt(0));

		ZJNIManager jni = view.getJNIManager();
		assertTrue(jni.get(GameView.EVENT_DISPATCHER) instanceof ZEventDispatcher);
		assertTrue(jni.get(GameView.SOUND_PLAYER) instanceof ZSoundPlayer);
		assertTrue(jni.get(GameView.VIDEO_PLAYER) instanceof ZVideoPlayer);
		assertTrue(jni.get(GameView.ACTIVITIES) instanceof ZActivities);
		assertTrue(jni.get(GameView.SAVE_MANAGER) instanceof FileCloudStorage);
		assertTrue(jni.get(GameView.ANALYTICS) instanceof ZAnalytics);
		assertTrue(jni.get(GameView.FONT_GENERATOR_FACTORY) instanceof ZFontGeneratorFactory);
		assertTrue(jni.get(GameView.REVIEW_REQUEST) instanceof ZReviewRequest);
		assertTrue(jni.get(GameView.PUSH_LOCAL_SCHEDULER) instanceof ZPushesLocalScheduler);
		// The renderer is registered under a literal key rather than a GameView constant.
		assertTrue(jni.get("renderer") instanceof SARenderer);
		// The object registered under BILLING must carry exactly eight product ids.
		assertEquals(8, ((bm) jni.get(GameView.BILLING)).billing.getProductIds().size());

		// The GL thread runs its queue in order, so SAGameView's queued setup ran before this.
		Launcher.drainGlThread(view);
	}
}
