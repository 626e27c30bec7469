/*
 * Robolectric tests that drive SAActivity and its GameView through launch, lifecycle, pushes,
 * input, frames, saved state, activity results and review dialogs, checking what reaches the
 * engine and the event bus. Each launch swaps the view's renderer for a Rec, which records native
 * callbacks in a list. The test's own subscriber records EventBus events by class name. Work the
 * activity hands to the GL thread is checked only after drain(), which waits for that thread's
 * queue, so assertions on recorded calls follow a drain. Shared static state (the running flag,
 * touch sequences, the default locale) is reset in setUp, tearDown or launch.
 */
package com.zf;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sellezo.sweetalchemy.SAActivity;
import com.sellezo.sweetalchemy.SARenderer;
import com.zf.pushes.ZPushes;
import com.zf3.core.ActivityStateTracker;
import com.zf3.core.CoreContext;

import java.time.Duration;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Renderer whose native hooks record a tag in calls. nativeBackPressed answers with handles,
	 * and saved state round-trips through key "s", so a restore from a bundle this renderer saved
	 * logs "restore1".
	 */
	static class Rec extends SARenderer {
		/**
		 * Synchronized because the hooks can be called from the GL thread while the test reads the
		 * list on its own thread.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<>());
		boolean handles;
		@Override public boolean nativeBackPressed() { calls.add("back"); return handles; }
		/**
		 * List.add on this list returns true, so the menu key is always reported as handled.
		 */
		@Override public boolean nativeMenuPressed() { return calls.add("menu"); }
		@Override public void nativeOnPause() { calls.add("pause"); }
		@Override public void nativeOnResume() { calls.add("resume"); }
		@Override public void nativeSaveState(Bundle b) { b.putInt("s", 1); }
		@Override public void nativeRestoreState(Bundle b) { calls.add("restore" + b.getInt("s")); }
		/**
		 * The 300 ms sleep makes the destroy test meaningful: calls holds "destroy" right after
		 * GameView.destroy only if destroy blocks until this hook has finished.
		 */
		@Override public void nativeOnDestroy() {
			try { Thread.sleep(300); } catch (InterruptedException e) { }
			calls.add("destroy");
		}
	}

	ActivityController<SAActivity> c;
	SAActivity a;
	GameView v;
	Rec r;
	Locale locale;
	final List<String> events = Collections.synchronizedList(new ArrayList<>());

	/**
	 * The Object parameter matches every posted event type; only the simple class name is kept, so
	 * a sequence of events can be compared as one string.
	 */
	@Subscribe public void on(Object e) { events.add(e.getClass().getSimpleName()); }

	/**
	 * Saves the default locale because the warning test changes it, and gives finger slots 0 to 4
	 * fresh touch sequences so queued touches from one test cannot show up in the next.
	 */
	@Before public void setUp() {
		locale = Locale.getDefault();
		EventBus.getDefault().register(this);
		for (int i = 0; i < 5; i++) ZRenderer.touchsequences[i] = new ZRenderer.TouchSequence();
		new Rec().setFps(62);
	}

	/**
	 * Unregistering keeps later tests from recording into this instance, and the saved locale is
	 * put back.
	 */
	@After public void tearDown() {
		EventBus.getDefault().unregister(this);
		Locale.setDefault(locale);
	}

	/**
	 * Clears activityRunning first, otherwise the new SAActivity would count as a second instance
	 * and finish without an engine, as the first test shows.
	 */
	void launch(Intent i) throws Exception {
		ZActivity.activityRunning = false;
		c = Robolectric.buildActivity(SAActivity.class, i).setup().windowFocusChanged(true);
		a = c.get();
		v = a.engine;
		// Startup work queued on the GL thread runs before Rec replaces the renderer, so Rec.calls
		// holds only what the test itself triggers.
		Launcher.drainGlThread(v);
		v.renderer = r = new Rec();
	}

	void drain() throws Exception { Launcher.drainGlThread(v); }

	/**
	 * Formats push state as "type id titlemessage": push(2, "A") is expected to give "2 20 AA",
	 * with the request code 20 as the id and "A" as both title and message.
	 */
	static String pushes() { return ZPushes.pushType + " " + ZPushes.pushId + " " + ZPushes.pushTitle + ZPushes.pushMessage; }

	/**
	 * The request code is ten times the type, so the id seen in ZPushes shows which intent it came
	 * from.
	 */
	static Intent push(int type, String t) {
		return new Intent().putExtra("isPush", true).putExtra("pushType", type).putExtra("requestCode", type * 10).putExtra("title", t).putExtra("message", t);
	}

	/**
	 * One pointer per id, all at 0,0. A POINTER_DOWN or POINTER_UP action can carry the index of
	 * the changed pointer shifted by ACTION_POINTER_INDEX_SHIFT.
	 */
	static MotionEvent ev(int action, int... ids) {
		PointerProperties[] p = new PointerProperties[ids.length];
		PointerCoords[] xy = new PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			p[i] = new PointerProperties();
			p[i].id = ids[i];
			xy[i] = new PointerCoords();
		}
		return obtain(0, 0, action, ids.length, p, xy, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test public void launchHidesUiKeepsScreenOnAndASecondActivityFinishes() throws Exception {
		launch(null);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		View d = a.getWindow().getDecorView();
		int ui = d.getSystemUiVisibility(), hide = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Launch must set fullscreen, hidden navigation and sticky immersive flags together.
		assertEquals(hide, ui & hide);
		d.setSystemUiVisibility(0);
		// Regaining focus is expected to reapply the saved flags after they were cleared.
		a.onWindowFocusChanged(true);
		assertEquals(ui, d.getSystemUiVisibility());
		d.setSystemUiVisibility(0);
		// restoreUiDelayed changes nothing at once. The flags come back only once 500 ms of
		// main-looper time have passed.
		a.restoreUiDelayed();
		assertEquals(0, d.getSystemUiVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(ui, d.getSystemUiVisibility());

		// Launching while the first game activity runs must finish the new one without an engine
		// and leave the first registered in CoreContext.
		SAActivity b = Robolectric.buildActivity(SAActivity.class).setup().get();
		assertTrue(b.isFinishing());
		assertNull(b.engine);
		assertSame(a, CoreContext.getInstance().getActivity());
	}

	@Test public void alwaysFinishWarningInDeviceLanguage() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// With ALWAYS_FINISH_ACTIVITIES off, no dialog appears. With it on, the German locale gets
		// a German title. The Polish locale is expected to fall back to the English text.
		Settings.Global.putInt(cr, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		launch(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Settings.Global.putInt(cr, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
		Locale.setDefault(Locale.GERMAN);
		launch(null);
		assertEquals("Warnung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Locale.setDefault(new Locale("pl"));
		launch(null);
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Warning", d.getTitle());
		assertTrue(d.getMessage().toString().startsWith("Please disable"));
	}

	@Test public void pushIntentsFillZPushesAndInterpretedEventsReachTheDispatcher() throws Exception {
		launch(push(2, "A").putExtra("hasUnhandledPush", true));
		assertEquals("2 20 AA", pushes());
		c.newIntent(push(3, "B"));
		assertEquals("3 30 BB", pushes());
		// Flagging the activity's own intent as holding an unhandled push makes the next new
		// intent report that intent's push (2 20 AA) instead of its own. The one after reports its
		// own push, so the flag is expected to take effect once.
		a.getIntent().putExtra("hasUnhandledPush", true);
		c.newIntent(push(4, "C"));
		assertEquals("2 20 AA", pushes());
		c.newIntent(push(4, "C"));
		assertEquals("4 40 CC", pushes());
		// An intent without push extras resets state to type 0, id -1 and empty title and message.
		c.newIntent(new Intent());
		assertEquals("0 -1 ", pushes());

		ZEventDispatcher ed = (ZEventDispatcher) v.getJNIManager().get(GameView.EVENT_DISPATCHER);
		ed.clearEvent();
		// The interpreter turns each new intent into an event code for the dispatcher.
		// getNextEvent(false) peeks at 42, getNextEvent(true) takes it, and the empty queue then
		// gives 0.
		a.setIntentInterpreter(i -> i.getIntExtra("ev", 0));
		c.newIntent(new Intent().putExtra("ev", 42));
		assertEquals(42, ed.getNextEvent(false));
		assertEquals(42, ed.getNextEvent(true));
		assertEquals(0, ed.getNextEvent(false));
	}

	@Test public void lifecycleReachesEngineAndBus() throws Exception {
		launch(null);
		// A tracker created after launch is still expected to follow the activity's later pause
		// and resume.
		ActivityStateTracker t = new ActivityStateTracker();
		events.clear();
		c.pause();
		assertFalse(t.isResumed());
		c.stop().restart().resume();
		assertTrue(t.isResumed());
		drain();
		assertEquals("[GameActivityOnPauseCalled, GameActivityOnStopCalled, GameActivityOnStartCalled, GameActivityOnResumeCalled]", events.toString());
		// Only pause and resume reach the renderer. Stop, restart and start reach only the bus.
		assertEquals("[pause, resume]", r.calls.toString());
	}

	@Test public void nativePauseOnlyWhileFocusedOutOfCallAndNotPaused() throws Exception {
		launch(null);
		java.lang.reflect.Field f = GameView.class.getDeclaredField("phoneStateListener");
		f.setAccessible(true);
		CallStateListener l = (CallStateListener) f.get(v);
		// Losing focus pauses the engine once, the activity pause and resume in between add
		// nothing, and regaining focus resumes it: the first pair.
		c.windowFocusChanged(false).pause().resume().windowFocusChanged(true);
		// A ringing call pauses the engine, and an activity pause and resume during the call adds
		// nothing. Going idle resumes it: the second pair.
		l.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, null);
		c.pause().resume();
		l.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
		// Off-hook then idle gives the third pause and resume pair.
		l.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, null);
		l.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
		drain();
		assertEquals("[pause, resume, pause, resume, pause, resume]", r.calls.toString());
		String s = "";
		// "successful " is 11 characters, so charAt(11) takes the first letter of the next word.
		// Two alternating rounds are expected although the engine was paused three times.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("ZSoundPlayer")) if (i.msg.startsWith("successful")) s += i.msg.charAt(11);
		assertEquals("srsr", s);
	}

	@Test public void destroyWaitsForNativeDestroyAndFlushSavesWrites() throws Exception {
		launch(null);
		// A put with false stays out of the preferences file until flushSaves writes it.
		v.getPreferences().putInt("k", 5, false);
		android.content.SharedPreferences p = a.getSharedPreferences(a.getPackageName() + "_preferences", 0);
		assertEquals(0, p.getInt("k", 0));
		v.flushSaves();
		assertEquals(5, p.getInt("k", 0));
		// Returns only after nativeOnDestroy has finished, and clears the activity and the
		// GLSurfaceView service from CoreContext.
		v.destroy();
		assertEquals("[destroy]", r.calls.toString());
		assertNull(CoreContext.getInstance().getActivity());
		assertNull(CoreContext.getInstance().getService(GLSurfaceView.class));
	}

	@Test public void touchesQueuePerFingerAndReachTheNextFrame() throws Exception {
		launch(null);
		ZRenderer.TouchSequence[] s = ZRenderer.touchsequences;
		v.onTouchEvent(ev(ACTION_DOWN, 0));
		// Pointer index 1 is pointer id 1, so finger 1 gets DOWN.
		v.onTouchEvent(ev(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 1));
		// Two moves before the next frame leave a single MOVE in each finger's queue.
		v.onTouchEvent(ev(ACTION_MOVE, 0, 1));
		v.onTouchEvent(ev(ACTION_MOVE, 0, 1));
		v.onTouchEvent(ev(ACTION_POINTER_DOWN | 2 << ACTION_POINTER_INDEX_SHIFT, 0, 1, 5));
		// No index bits means index 0, so pointer id 0 gets UP.
		v.onTouchEvent(ev(ACTION_POINTER_UP, 0, 1, 5));
		// Cancel ends finger 1's sequence with CANCEL instead of UP.
		v.onTouchEvent(ev(ACTION_CANCEL, 1, 5));
		// toString reads "last:queued->..." with UP as the starting state, as the strings after
		// the frame show.
		assertEquals("UP:DOWN->MOVE->UP->", s[0].toString());
		assertEquals("UP:DOWN->MOVE->CANCEL->", s[1].toString());
		// A frame drains every queue, leaving only each finger's last action before the colon.
		r.onDrawFrame(null);
		assertEquals("UP:", s[0].toString());
		assertEquals("CANCEL:", s[1].toString());
		v.onTouchEvent(ev(ACTION_DOWN, 1));
		// Pausing native code is expected to drop touches still queued, here finger 1's DOWN.
		v.pauseNative();
		drain();
		assertFalse(s[1].hasEvents());
	}

	@Test public void touchSequenceRules() {
		ZRenderer.TouchSequence t = new ZRenderer.TouchSequence();
		t.addEvent(ZRenderer.TouchSequence.TouchAction.MOVE, 0, 0);
		t.addEvent(ZRenderer.TouchSequence.TouchAction.UP, 0, 0);
		t.addEvent(ZRenderer.TouchSequence.TouchAction.DOWN, 0, 0);
		t.addEvent(ZRenderer.TouchSequence.TouchAction.MOVE, 1, 1);
		t.addEvent(ZRenderer.TouchSequence.TouchAction.MOVE, 2, 3);
		// Index 1 must hold the move to (2,3). The MOVE and UP sent before any DOWN, and the
		// earlier move to (1,1), do not take a place ahead of it.
		assertEquals(2f, t.drainEvents().get(1).x, 0);
		t.addEvent(ZRenderer.TouchSequence.TouchAction.DOWN, 0, 0);
		t.addEvent(ZRenderer.TouchSequence.TouchAction.MOVE, 4, 4);
		t.cancel();
		t.addEvent(ZRenderer.TouchSequence.TouchAction.DOWN, 0, 0);
		// After the drain the last action is MOVE, so the DOWN sent while the finger is still down
		// is not queued. After cancel, a DOWN is queued again.
		assertEquals("MOVE:MOVE->CANCEL->DOWN->", t.toString());
	}

	@Test public void keysAndAccelerometerReachTheEngine() throws Exception {
		launch(null);
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_MENU, null));
		// A BACK up with no preceding down must return false and not reach the engine. calls shows
		// only the two backs that follow.
		assertFalse(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// Search down and up are consumed, and onSearchRequested refuses, so no system search
		// opens.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_SEARCH, null) && a.onKeyUp(KeyEvent.KEYCODE_SEARCH, null) && !a.onSearchRequested());
		r.handles = true;
		// When the engine handles back, the activity stays. When it does not, the activity
		// finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		drain();
		assertFalse(a.isFinishing());
		r.handles = false;
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		drain();
		assertTrue(a.isFinishing());
		assertEquals("[menu, back, back]", r.calls.toString());

		SensorEvent e = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 3}).build();
		String s = "";
		for (int rot = 0; rot < 4; rot++) {
			shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(rot);
			a.onSensorChanged(e);
			s += Arrays.toString(r.accelerometerValues);
		}
		// With values x=1, y=2, z=3, rotation 0 gives [x,-y,z], 1 gives [-y,-x,z], 2 gives
		// [-x,y,z] and 3 gives [y,x,z]. z never changes.
		assertEquals("[1.0, -2.0, 3.0][-2.0, -1.0, 3.0][-1.0, 2.0, 3.0][2.0, 1.0, 3.0]", s);
	}

	@Test public void framesCreateTheViewOnceAndDrawWithTheTimeSinceTheLast() throws Exception {
		launch(null);
		ZRenderer z = (ZRenderer) v.getJNIManager().get("renderer");
		z.onSurfaceChanged(null, 320, 480);
		assertEquals(320 * 480, z.width * z.height);
		// With mills at 0, the next frame reports deltaTime 0. A frame 50 ms later must report at
		// least 50.
		ZRenderer.mills = 0;
		z.onDrawFrame(null);
		assertEquals(0, ZRenderer.deltaTime);
		assertEquals(1, z.delay);
		Thread.sleep(50);
		z.onDrawFrame(null);
		assertTrue(ZRenderer.deltaTime >= 50);
		assertEquals(1, z.delay);
		// At 20 fps a frame lasts 50 ms, so the draw is expected to take at least 45 ms.
		z.setFps(20);
		long t = System.currentTimeMillis();
		z.onDrawFrame(null);
		assertTrue(System.currentTimeMillis() - t >= 45);
	}

	@Test public void savedStateGoesToTheEngineAndBack() throws Exception {
		launch(null);
		Bundle b = new Bundle();
		// Restoring from the saved bundle logs "restore1". Restoring from an empty bundle must not
		// reach the engine.
		c.saveInstanceState(b).restoreInstanceState(b).restoreInstanceState(new Bundle());
		assertEquals("[restore1]", r.calls.toString());
	}

	@Test public void activityResultsReachListenersInOrderAndTheBus() throws Exception {
		launch(null);
		List<Integer> order = new ArrayList<>();
		// The first listener returns false (add && false), the second true. Each result is
		// expected to run 1 then 2 and stop before 3, whatever the request code.
		v.activityResultListeners.add(0, (q, rc, d) -> order.add(1) && false);
		v.activityResultListeners.add(1, (q, rc, d) -> order.add(2));
		v.activityResultListeners.add(2, (q, rc, d) -> order.add(3));
		events.clear();
		a.onActivityResult(5, 1, null);
		a.onActivityResult(0, 1, null);
		drain();
		assertEquals("[1, 2, 1, 2]", order.toString());
		// Every result also posts one ActivityResultReceived to the bus.
		assertEquals("[ActivityResultReceived, ActivityResultReceived]", events.toString());
	}

	@Test public void reviewButtonsReachTheEngineOnTheGlThread() throws Exception {
		launch(null);
		List<Runnable> q = new ArrayList<>();
		// The view collects queued runnables instead of running them, so each dialog choice can be
		// counted.
		ZReviewRequest rr = new ZReviewRequest(a, new GLSurfaceView(a) {
			@Override public void queueEvent(Runnable x) { q.add(x); }
		});
		// 0 stands for dismissing with back. Each choice must close the dialog and queue exactly
		// one engine call. Running and removing it keeps the size check at 1 for the next round.
		for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, 0}) {
			rr.showReviewRequest("t", "m", "later", "yes", "no");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (b == 0) d.onBackPressed(); else d.getButton(b).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(d.isShowing());
			assertEquals(1, q.size());
			q.remove(0).run();
		}
	}
}
