/*
 * Shadows engine natives in ZLog, HockeyApp and AndroidThreadManager so that what Java passes them
 * lands in the shared engine list. It then checks crash reporting, the dead-thread handler, thread
 * dispatch, logging and the CoreContext registry. setUp clears engine after launching, so entries
 * logged during the launch do not count. Tests rely on state the launch leaves behind, such as the
 * default uncaught-exception handler and the GLSurfaceView service in CoreContext.
 */
package com.zf;

import static org.junit.Assert.*;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.Log;

import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;
import com.zf3.core.events.GameActivityOnResumeCalled;
import com.zf3.crashes.hockeyapp.HockeyApp;
import com.zf3.threads.AndroidThreadManager;
import com.zf3.threads.ThreadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.metrics.MetricsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's natives of com.zf3 are shadowed here to see what Java hands them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zf3", shadows = {EngineServicesTest.Log3.class,
		EngineServicesTest.Hockey.class, EngineServicesTest.Threads.class})
public class EngineServicesTest {
	// A thread-safe list, because the shadows append from the main, GL and worker threads while
	// tests read it.
	static final List<String> engine = new CopyOnWriteArrayList<>();
	com.sellezo.sweetalchemy.SAActivity activity;

	@Implements(value = ZLog.class, isInAndroidSdk = false)
	public static class Log3 {
		/**
		 * Each entry takes the form level letter, slash, tag, colon, message, which is the shape
		 * the ZLog test rebuilds.
		 */
		@Implementation protected static void logVerbose(String t, String m) { engine.add("V/" + t + ": " + m); }
		@Implementation protected static void logDebug(String t, String m) { engine.add("D/" + t + ": " + m); }
		@Implementation protected static void logInfo(String t, String m) { engine.add("I/" + t + ": " + m); }
		@Implementation protected static void logWarning(String t, String m) { engine.add("W/" + t + ": " + m); }
		@Implementation protected static void logError(String t, String m) { engine.add("E/" + t + ": " + m); }
	}

	@Implements(value = HockeyApp.class, isInAndroidSdk = false)
	public static class Hockey {
		/**
		 * Fixed text that appears as the description part of sent().
		 */
		@Implementation protected String getLogMessages() { return "engine log"; }
	}

	@Implements(value = AndroidThreadManager.class, isInAndroidSdk = false)
	public static class Threads {
		/**
		 * Records the handle and the running thread's name, so a test can see which thread ran the
		 * queued UI operations.
		 */
		@Implementation protected void fetchAndRunQueuedUIOperations(long h) { engine.add(h + " " + Thread.currentThread().getName()); }
	}

	@Before
	public void setUp() {
		activity = Launcher.launch();
		engine.clear();
	}

	private static String crash(String text) throws Exception {
		// The report file disappears once sent, which is how crash() tells whether a send
		// happened.
		File report = new File(Constants.FILES_PATH, "x.stacktrace");
		Files.write(report.toPath(), text.getBytes());
		// Posting the resume event triggers the send of pending reports.
		EventBus.getDefault().post(new GameActivityOnResumeCalled());
		// null means the report was still on disk, so nothing was sent.
		return report.exists() ? null : sent();
	}

	private static String sent() {
		// Joins contents, user id and description with |, as in c1|null|engine log.
		return CrashManager.sentContents + "|" + CrashManager.sentUserId + "|" + CrashManager.sentDescription;
	}

	@Test
	public void hockeyAppSendsCrashesOnEveryResumeUntilCleanup() throws Exception {
		new File(activity.getFilesDir(), "HockeyApp").mkdirs();
		// A report already on disk before construction; the HockeyApp constructor sends it at
		// once.
		Files.write(new File(activity.getFilesDir(), "HockeyApp/a.stacktrace").toPath(), "c0".getBytes());
		HockeyApp hockey = new HockeyApp("app1", "");
		assertEquals("c0|null|engine log", sent());
		assertSame(activity.getApplication(), MetricsManager.application);
		assertEquals("app1", MetricsManager.appId);
		String log = new String(Files.readAllBytes(new File(Constants.FILES_PATH, "description_log.txt").toPath()));
		// The description log records the app id and the user, which is still null before
		// setUserId.
		assertTrue(log, log.contains("app app1, user null"));
		assertEquals("c1|null|engine log", crash("c1"));
		hockey.setUserId("u2");
		// A user id set after construction reaches later reports.
		assertEquals("c2|u2|engine log", crash("c2"));
		hockey.cleanup();
		// After cleanup the resume event no longer sends, so the file stays and crash returns
		// null.
		assertNull(crash("c3"));
	}

	@Test
	public void deadThreadControllerRunsTheFirstMatchingFramesActionElseTheDefaultHandler() {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ZDeadThreadController);
		final List<Throwable> died = new ArrayList<>();
		// Set before the controller is built, and used as the fallback for traces that match no
		// key.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		ZDeadThreadController controller = new ZDeadThreadController();
		final List<String> ran = new ArrayList<>();
		for (final String key : new String[] {"Outer", "crash"}) {
			controller.addHandler(key, () -> ran.add(key));
		}
		// Trace one matches crash in its first frame; trace two first matches in its second frame,
		// where Outer wins over crash; trace three matches nothing and falls to the fallback.
		String[][] traces = {{"a.Inner", "crash", "b.Outer", "run"}, {"a.Inner", "go", "b.Outer", "crash"},
				{"a.Inner", "go", "b.Other", "run"}};
		Throwable e = null;
		for (String[] t : traces) {
			e = new Throwable();
			e.setStackTrace(new StackTraceElement[] {new StackTraceElement(t[0], t[1], null, 1),
					new StackTraceElement(t[2], t[3], null, 2)});
			// Called on the current thread, so the handlers and the fallback run synchronously.
			controller.uncaughtException(Thread.currentThread(), e);
		}
		assertEquals(Arrays.asList("crash", "Outer"), ran);
		// Only the last throwable, from the unmatched trace, reaches the fallback.
		assertEquals(Arrays.asList(e), died);
	}

	@Test
	public void threadManagerRunsWorkOnEachThread() throws Exception {
		// Construction registers the manager as the ThreadManager service; 42 is the handle later
		// passed to fetchAndRunQueuedUIOperations.
		AndroidThreadManager threads = new AndroidThreadManager(42);
		assertSame(threads, CoreContext.getInstance().getService(ThreadManager.class));
		final Map<String, Thread> ranOn = new ConcurrentHashMap<>();
		Thread worker = new Thread(() -> {
			threads.requestUICallback();
			threads.runOnUiThread(() -> ranOn.put("ui", Thread.currentThread()));
		});
		worker.start();
		worker.join(5000);
		// Both calls were made from a worker thread, so nothing runs until the main looper is
		// idled.
		assertTrue(engine.isEmpty() && ranOn.isEmpty());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Thread main = Looper.getMainLooper().getThread();
		// The UI callback ran once, on the main thread, with handle 42.
		assertEquals(Arrays.asList("42 " + main.getName()), engine);
		assertSame(main, ranOn.get("ui"));

		threads.runOnGlThread(() -> ranOn.put("gl", Thread.currentThread()));
		// Draining the GL view's queue runs the operation on a thread named GLThread.
		Launcher.drainGlThread(activity.engine);
		assertTrue(ranOn.get("gl").getName().startsWith("GLThread"));

		CountDownLatch done = new CountDownLatch(1);
		threads.execute(() -> { ranOn.put("work", Thread.currentThread()); done.countDown(); });
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(main, ranOn.get("work"));
		// execute runs its work on a thread that is neither the main thread nor the GL thread.
		assertNotSame(ranOn.get("gl"), ranOn.get("work"));

		// With no GLSurfaceView service, the operation is dropped with an error log instead of
		// running.
		CoreContext.getInstance().registerService(GLSurfaceView.class, null);
		engine.clear();
		threads.runOnGlThread(() -> fail());
		assertEquals(Arrays.asList("E/Threads: Failed to run operation on the GL thread."), engine);
	}

	@Test
	public void zLogHandsEachLevelTagMessageAndStackToTheEngine() {
		Throwable t = new Throwable("boom");
		// The variants that take a throwable append a newline and the stack trace string to the
		// message.
		String m = "m\n" + Log.getStackTraceString(t);
		ZLog.verbose("T", "m"); ZLog.verbose("T", "m", t); ZLog.verbose("m"); ZLog.verbose("m", t);
		ZLog.debug("T", "m"); ZLog.debug("T", "m", t); ZLog.debug("m"); ZLog.debug("m", t);
		ZLog.info("T", "m"); ZLog.info("T", "m", t); ZLog.info("m"); ZLog.info("m", t);
		ZLog.warning("T", "m"); ZLog.warning("T", "m", t); ZLog.warning("m"); ZLog.warning("m", t);
		ZLog.error("T", "m"); ZLog.error("T", "m", t); ZLog.error("m"); ZLog.error("m", t);
		List<String> expected = new ArrayList<>();
		for (String level : new String[] {"V", "D", "I", "W", "E"}) {
			// For each level, in call order: tagged, tagged with trace, untagged with an empty
			// tag, untagged with trace.
			expected.addAll(Arrays.asList(level + "/T: m", level + "/T: " + m, level + "/: m", level + "/: " + m));
		}
		assertEquals(expected, engine);
	}

	@Test
	public void coreContextKeepsServicesAndTheFirstActivitysContext() {
		CoreContext core = CoreContext.getInstance();
		// Empties the singleton so that registrations from the launch do not leak in.
		core.clear();
		StringBuilder service = new StringBuilder();
		core.registerService(service);
		core.registerService(Runnable.class, () -> {});
		// A registration with a null type is ignored.
		core.registerService(null, "ignored");
		assertSame(service, core.getService(StringBuilder.class));
		// Lookup is by exact class, so a StringBuilder is not found as a CharSequence.
		assertNull(core.getService(CharSequence.class));
		assertNotNull(core.getService(Runnable.class));
		Activity second = Robolectric.buildActivity(Activity.class).get();
		core.setActivity(activity);
		core.setActivity(second);
		assertSame(second, core.getActivity());
		// The activity follows the latest call, but the context stays the first activity's
		// application context.
		assertSame(activity.getApplicationContext(), core.getContext());
		// clear drops services, activity and context alike.
		core.clear();
		assertNull(core.getService(StringBuilder.class));
		assertNull(core.getActivity());
		assertNull(core.getContext());
	}
}
