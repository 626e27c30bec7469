/*
 * Robolectric tests of ZSoundPlayer with SoundPool replaced by Pool, which numbers sounds and
 * streams from 1 and logs each play, stop, volume, pause and resume. The second load argument
 * picks the path: 0 sends a sound to the pool, and 1 is expected to play it through a MediaPlayer,
 * whose shadows the create listener collects. Pool calls run on the player's executor, so play()
 * and idle() wait for its completed-task count before log() compares and clears the log. Every
 * fake track lasts 100 ms.
 */
package com.zf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.FileDescriptor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.Pool.class)
public class SoundTest {
	/** SoundPool that gives stream ids 1, 2, ... and logs what it is asked. */
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * Static and synchronized because the executor thread writes it while the test reads it.
		 * setUp clears it with the counters.
		 */
		static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		static int sounds, streams;
		static Runnable hook;

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			return ++sounds;
		}

		@Implementation
		protected synchronized int _play(int id, float left, float right, int priority, int loop, float rate, int piid) {
			log.add("play " + id + " " + left + " " + loop);
			Runnable h = hook;
			hook = null;
			if (h != null) {
				h.run();
			}
			return ++streams;
		}

		@Implementation
		protected void stop(int stream) {
			log.add("stop " + stream);
		}

		@Implementation
		protected void _setVolume(int stream, float left, float right) {
			log.add("vol " + stream + " " + left);
		}

		@Implementation
		protected void autoPause() {
			log.add("pause");
		}

		@Implementation
		protected void autoResume() {
			log.add("resume");
		}
	}

	private final List<ShadowMediaPlayer> music = new ArrayList<>();
	private ZSoundPlayer sp;
	private int tasks;

	@Before
	public void setUp() {
		Pool.log.clear();
		Pool.sounds = Pool.streams = 0;
		Pool.hook = null;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> music.add(shadow));
		sp = new ZSoundPlayer(RuntimeEnvironment.getApplication().getAssets());
	}

	private void play(int id, int loops, float volume) throws InterruptedException {
		sp.play(id, loops, volume);
		idle(1);
	}

	/** Waits until the player's executor completed this many more tasks. */
	private void idle(int more) throws InterruptedException {
		tasks += more;
		// Polls every 10 ms for up to about 5 s, then fails if fewer tasks than expected have
		// completed.
		ThreadPoolExecutor ex = ReflectionHelpers.getField(ReflectionHelpers.getField(sp, "streamManager"), "executor");
		for (int i = 0; i < 500 && ex.getCompletedTaskCount() < tasks; i++) {
			Thread.sleep(10);
		}
		assertEquals(tasks, ex.getCompletedTaskCount());
	}

	private void log(String... expected) {
		assertEquals(List.of(expected), Pool.log);
		Pool.log.clear();
	}

	private static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void gameViewSoundPlayerPlaysEffectsAndMusic() throws Exception {
		sp = (ZSoundPlayer) Launcher.launch().engine.getJNIManager().get(GameView.SOUND_PLAYER);
		// Id 7 plays through the pool and id 8 as music. stopAllSounds stops stream 1 and releases
		// the track.
		sp.load(7, 0, "s.ogg");
		sp.load(8, 1, "s.ogg");
		play(7, 0, 0.5f);
		sp.play(8, 1, 1f);
		log("play 1 0.5 0");
		assertEquals(State.STARTED, music.get(0).getState());
		sp.stopAllSounds();
		log("stop 1");
		assertEquals(State.END, music.get(0).getState());
	}

	@Test
	public void effectsLoadOnceLoopSetVolumeAndStopOldestFirst() throws Exception {
		sp.load(1, 0, "s.ogg");
		// A second load of id 1, as music, is ignored: no MediaPlayer is made.
		sp.load(1, 1, "s.ogg");
		sp.load(2, 2, "s.ogg");
		play(1, 0, 1f);
		play(1, -1, 1f);
		play(1, 3, 1f);
		play(2, 0, 1f);
		// Any loop count other than 0 becomes -1, so loop 3 logs -1.
		log("play 1 1.0 0", "play 1 1.0 -1", "play 1 1.0 -1", "play 2 1.0 0");
		assertTrue(music.isEmpty());
		sp.setVolume(1, 0.5f);
		log("vol 1 0.5", "vol 2 0.5", "vol 3 0.5");
		// The second argument counts the oldest streams to stop, and -1 stops all. stop(1, 2)
		// stops 1 and 2, stop(1, 1) stops 3, and stop(1, -1) stops 5.
		sp.stop(1, 2);
		play(1, 0, 1f); // stream 5 takes the first freed slot
		sp.stop(1, 1);
		sp.stop(1, -1);
		log("stop 1", "stop 2", "play 1 1.0 0", "stop 3", "stop 5");
		// stopAllEffects during the play of stream 6 stops stream 4 and also stream 6, which was
		// being started.
		Pool.hook = sp::stopAllEffects;
		play(2, 0, 1f);
		log("play 2 1.0 0", "stop 4", "stop 6");
		sp.stop(2, -1);
		// No stream of sound 2 is left, so nothing is logged.
		log();
	}

	@Test
	public void queueKeeps18ResumeReplaysLoopsAndNewStreamsTakeFreeThenOldestOneShotSlots() throws Exception {
		sp.load(1, 0, "s.ogg");
		sp.load(2, 0, "s.ogg");
		sp.load(3, 0, "s.ogg");
		// While suspended, plays are queued instead of played, up to 18 entries. The 19th drops
		// the loop of sound 3.
		sp.suspend();
		play(3, -1, 1f); // dropped when the 19th comes
		play(1, 0, 1f); // a one-shot, dropped on resume
		for (int i = 0; i < 17; i++) {
			play(2, 1, 1f);
		}
		// Volume and stop reach queued entries too: stop(2, 1) drops one, leaving 16 loops.
		sp.setVolume(2, 0.5f);
		sp.stop(2, 1);
		log("pause");
		// On resume the one-shot is dropped and the 16 loops replay at 0.5 as streams 1 to 16.
		sp.resume();
		idle(16);
		assertTrue(Pool.log.remove("resume"));
		assertEquals(16, Collections.frequency(Pool.log, "play 2 0.5 -1"));
		assertEquals(16, Pool.log.size());
		Pool.log.clear();
		play(1, 0, 1f);
		play(1, 0, 1f);
		play(1, -1, 1f);
		play(1, -1, 1f);
		play(1, 0, 1f);
		// One-shots take free slots as streams 17 and 18. Each loop then takes the oldest one-shot
		// slot, stopping 17 and then 18 after its play. With no one-shot left, the last play stops
		// stream 1.
		log("play 1 1.0 0", "play 1 1.0 0", "play 1 1.0 -1", "stop 17", "play 1 1.0 -1", "stop 18", "play 1 1.0 0",
				"stop 1");
	}

	@Test
	public void musicPlaysOneTrackRepeatsItsLoopCountAndStopReleasesIt() throws Exception {
		sp.load(1, 1, "s.ogg");
		sp.load(2, 1, "s.ogg");
		sp.play(1, 2, 1f);
		// A second track is ignored while one plays, so only one MediaPlayer exists.
		sp.play(2, 0, 1f);
		assertEquals(1, music.size());
		ShadowMediaPlayer first = music.get(0);
		sp.setVolume(1, 0.3f);
		assertEquals(0.3f, first.getLeftVolume(), 0);
		// Loop count 2 over a 100 ms track is still playing at 150 ms and completed by 250 ms.
		idleFor(150);
		assertEquals(State.STARTED, first.getState());
		idleFor(100);
		assertEquals(State.PLAYBACK_COMPLETED, first.getState());
		sp.stopMusic();
		assertEquals(State.END, first.getState());
		// The new track keeps the 0.3 volume, and with loop 0 it is still playing after 1000 ms.
		sp.play(2, 0, 1f);
		assertEquals(0.3f, music.get(1).getLeftVolume(), 0);
		idleFor(1000);
		assertEquals(State.STARTED, music.get(1).getState());
	}

	@Test
	public void callsAndSuspendEachHoldTheAudioUntilBothClear() throws Exception {
		GameView view = Launcher.launch().engine;
		sp = (ZSoundPlayer) view.getJNIManager().get(GameView.SOUND_PLAYER);
		// The listener GameView made; registering it (with READ_PHONE_STATE) makes Robolectric call it
		// at once, before setRenderer, where Android calls it later.
		CallStateListener phone = ReflectionHelpers.getField(view, "phoneStateListener");
		sp.load(1, 1, "s.ogg");
		sp.load(2, 0, "s.ogg");
		sp.play(1, 0, 1f);
		ShadowMediaPlayer track = music.get(0);
		// The call pauses the track. Suspend keeps it paused after the call ends. Plays made
		// meanwhile are queued, and only the loop is replayed on resume.
		phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, null);
		assertEquals(State.PAUSED, track.getState());
		sp.suspend();
		phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
		play(2, 0, 1f);
		play(2, -1, 0.5f);
		assertEquals(State.PAUSED, track.getState());
		log("pause");
		sp.resume();
		idle(1);
		assertEquals(State.STARTED, track.getState());
		log("resume", "play 1 0.5 -1");
		sp.suspend();
		// An off-hook call keeps the audio paused through resume until the call goes idle.
		phone.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, null);
		sp.resume();
		assertEquals(State.PAUSED, track.getState());
		phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(State.STARTED, track.getState());
		log("pause", "resume");
	}
}
