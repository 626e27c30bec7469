/*
 * Robolectric tests of video playback. GameView's ZVideoPlayer starts ZVideoActivity for a result,
 * and the activity plays the movie in a VideoView, sizes it and finishes on completion, touch or
 * back. Preparing with a chosen video size shows the sizing and volume the activity picks.
 */
package com.zf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sellezo.sweetalchemy.SAActivity;
import com.sellezo.sweetalchemy.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private ZVideoActivity video;
	private VideoView view;

	private void start(Intent intent) {
		video = Robolectric.buildActivity(ZVideoActivity.class, intent).setup().get();
		view = video.findViewById(R.id.video_player);
	}

	/** Gives the prepared listener a player of that video size; returns its left volume. */
	private float prepare(int width, int height) {
		// Volume starts at 1, so a returned 0 shows that the activity muted the player.
		MediaPlayer mp = new MediaPlayer();
		mp.setVolume(1, 1);
		ReflectionHelpers.setField(shadowOf(mp), "videoWidth", width);
		ReflectionHelpers.setField(shadowOf(mp), "videoHeight", height);
		shadowOf(view).getOnPreparedListener().onPrepared(mp);
		return shadowOf(mp).getLeftVolume();
	}

	@Test
	public void playVideoShowsTheMovieAndTellsTheEngineWhenDone() throws Exception {
		SAActivity game = Launcher.launch();
		ZVideoPlayer player = (ZVideoPlayer) game.engine.getJNIManager().get(GameView.VIDEO_PLAYER);
		// playVideo must run on the GL thread. Draining it and idling the main looper lets the
		// start request reach the activity.
		game.engine.queueEvent(() -> player.playVideo("intro.mp4", true, true));
		Launcher.drainGlThread(game.engine);
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		start(started.intent);
		// The movie is expected to load as the raw resource named after the file without ".mp4".
		assertEquals("android.resource://com.sellezo.sweetalchemy.google/raw/intro", shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		// This call mutes playback. The 640x360 video scales by 0.5 to 320x180 to fit the width.
		assertEquals(0f, prepare(640, 360), 0);
		assertEquals(320, view.getLayoutParams().width);
		assertEquals(180, view.getLayoutParams().height);
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		// The result goes back to the game, and draining lets the engine handle it.
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
		Launcher.drainGlThread(game.engine);
	}

	@Test
	public void videoLetterboxesOnlyWhenAskedAndClosesOnTouchAndBack() {
		Intent intent = new Intent().putExtra("moviePath", "a.mp4");
		start(intent);
		// Without saveAspect, volume stays 1 and the view fills its parent.
		assertEquals(1f, prepare(640, 360), 0);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(video.isFinishing());
		start(intent.putExtra("saveAspect", true));
		// With saveAspect, 400 high scales by 470/400 to 470, and 100 wide to 117.5, stored as
		// 117.
		prepare(100, 400);
		assertEquals(117, view.getLayoutParams().width);
		assertEquals(470, view.getLayoutParams().height);
		assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(video.isFinishing());
	}
}
