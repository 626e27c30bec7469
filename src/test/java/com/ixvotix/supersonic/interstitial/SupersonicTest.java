/*
 * Robolectric tests of the ad code built on IronSource: the initializer, the interstitial and
 * video wrappers, their providers, the ad objects that show them, and the debug settings. The
 * SDK's log messages are collected in sdk, the ad callbacks in seen, and the UI-thread posts are
 * counted in ui. The ad context hands out timer as its scheduler, so tests can inspect queued
 * timeouts and fire them by hand. The initializer's static state is reset before each test, and
 * idle() drains the main looper where callbacks must be delivered.
 */
package com.ixvotix.supersonic.interstitial;

import static com.ixvotix.supersonic.debug.SupersonicDebugSettings.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixvotix.core.AdvertisingId;
import com.ixvotix.core.ZAdContext;
import com.ixvotix.supersonic.*;
import com.sellezo.sweetalchemy.SAActivity;
import com.zf.Launcher;
import com.zf3.core.CoreContext;
import com.zf3.core.events.*;
import com.zf3.threads.AndroidThreadManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupersonicTest {
	private final List<String> sdk = new CopyOnWriteArrayList<>();
	private final StringBuffer seen = new StringBuffer();
	private final AtomicInteger ui = new AtomicInteger();
	private final ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);
	private SAActivity activity;
	private ZAdContext ads;

	static class Req implements SupersonicRequestListener, SupersonicShowListener {
		String log = "";
		public void onInterstitialRequestSucceeded() { log += "ok "; }
		public void onInterstitialRequestFailed(IronSourceError e) { onInterstitialError(e); }
		/**
		 * Keeps characters 10 to 12 of the error's text and a space, which gives codes such as
		 * "509" that the asserts compare; a failed request takes the same path.
		 */
		public void onInterstitialError(IronSourceError e) { log += e.toString().substring(10, 13) + " "; }
		public void onInterstitialStarted() {}
		public void onInterstitialEnded() {}
		public void onInterstitialClicked() {}
	}

	@Before
	public void setUp() throws Exception {
		activity = Launcher.launch();
		// Returns timer in place of the context's own scheduler. The constructor's id lookup still
		// runs on the context's own thread, because it uses the field directly.
		ads = new ZAdContext(activity) {
			@Override
			public ScheduledExecutorService getAdThreadScheduler() { return timer; }
		};
		CoreContext.getInstance().registerService(ZAdContext.class, ads);
		// The singleton and the stored user id are static, so both are cleared by reflection. The
		// old initializer is unregistered from the default bus first, so it gets no events posted
		// in this test.
		Field f = SupersonicInitializer.class.getDeclaredField("s_instance");
		f.setAccessible(true);
		if (f.get(null) != null) EventBus.getDefault().unregister(f.get(null));
		f.set(null, null);
		f = SupersonicInitializer.class.getDeclaredField("s_userId");
		f.setAccessible(true);
		f.set(null, null);
		// Both wrappers idle: nothing loaded or shown, no request pending, no video available.
		IronSource.init(activity, "k", IronSource.AD_UNIT.INTERSTITIAL);
		SupersonicInterstitialWrapper.getInstance();
		SupersonicVideoWrapper.getInstance();
		IronSource.loadInterstitial();
		IronSource.showInterstitial();
		IronSource.showRewardedVideo();
		idle();
		((RewardedVideoListener) stub("videoListener")).onRewardedVideoAvailabilityChanged(false);
		// Counts in ui every runnable posted through runOnUiThread before passing it on.
		new AndroidThreadManager(0) {
			@Override
			public void runOnUiThread(Runnable r) { ui.incrementAndGet(); super.runOnUiThread(r); }
		};
		// Installed last, so sdk holds only the log messages of the test itself and none from the
		// setup calls above.
		IronSource.setLogListener((LogListener) (tag, message, logLevel) -> sdk.add(message));
	}

	@After
	public void tearDown() { timer.shutdownNow(); }

	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * Reads a private static field of IronSource, such as videoListener, so that a test can invoke
	 * its callbacks directly.
	 */
	private static Object stub(String name) throws Exception {
		Field f = IronSource.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Polls every 10 ms and fails after 500 polls, which is about five seconds.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int n = 0; !done.getAsBoolean(); n++) {
			assertTrue(n < 500);
			Thread.sleep(10);
		}
	}

	private void waitSeen(String event) throws InterruptedException { waitUntil(() -> seen.indexOf(event) >= 0); }

	/**
	 * Takes the head of timer's queue, expects its delay to be 12 seconds, give or take 1, and
	 * runs it at once instead of waiting.
	 */
	private void timeout() {
		RunnableScheduledFuture<?> t = (RunnableScheduledFuture<?>) timer.getQueue().peek();
		assertEquals(12, t.getDelay(SECONDS), 1);
		t.run();
	}

	private static List<String> started(String id) {
		return List.of("setUserId " + id, "init appKey=6768ea35 userId=" + id + " units=[OFFERWALL, INTERSTITIAL, REWARDED_VIDEO]");
	}

	private ZAdContext initWhileIdUnknown(String userId) throws Exception {
		ZAdContext ctx;
		synchronized (AdvertisingIdClient.class) {
			ctx = new ZAdContext(activity);
			CoreContext.getInstance().registerService(ZAdContext.class, ctx);
			SupersonicInitializer.initialize();
			if (userId != null) SupersonicInitializer.setUserId(userId);
			idle();
		}
		// The context's scheduler is single-threaded, so this no-op finishes only after the id
		// lookup queued by the constructor; if it takes more than 5 seconds, get throws a
		// TimeoutException.
		ctx.getAdThreadScheduler().submit(() -> {}).get(5, SECONDS);
		return ctx;
	}

	/**
	 * Records each callback in seen as "n:event", with the close flag appended, for example
	 * "a:closetrue ".
	 */
	private SupersonicInterstitial ad(String n) {
		return new SupersonicInterstitial(ads) {
			protected void notifyInterstitialWillBeShown() { seen.append(n + ":show "); }
			protected void notifyInterstitialWasPressed() { seen.append(n + ":press "); }
			protected void notifyInterstitialWasClosed(boolean u) { seen.append(n + ":close" + u + " "); }
			protected void notifyInterstitialError() { seen.append(n + ":error "); }
		};
	}

	private SupersonicVideo video(String n) {
		return new SupersonicVideo(ads) {
			protected void notifyInterstitialWillBeShown() { seen.append(n + ":show "); }
			protected void notifyInterstitialWasPressed() { seen.append(n + ":press "); }
			protected void notifyInterstitialWasClosed(boolean u) { seen.append(n + ":close" + u + " "); }
			protected void notifyInterstitialError() { seen.append(n + ":error "); }
		};
	}

	@Test
	public void initializerStartsSdkOnceAndFollowsActivity() throws Exception {
		waitUntil(() -> ads.getAdvertisingId() != null);
		SupersonicInitializer.initialize();
		SupersonicInitializer.initialize();
		ads.getAdEventBus().post(new AdvertisingId.Updated());
		idle();
		assertEquals(started(ads.getAdvertisingId()), sdk);
		EventBus bus = CoreContext.getInstance().getEventBus();
		bus.post(new GameActivityOnPauseCalled());
		bus.post(new GameActivityOnResumeCalled());
		bus.post(new GameActivityOnDestroyCalled());
		bus.post(new GameActivityOnPauseCalled());
		// After the two start lines, only the first pause and the first resume are expected; the
		// pause posted after destroy must not reach the SDK.
		assertEquals(List.of("onPause", "onResume"), sdk.subList(2, sdk.size()));
	}

	@Test
	public void initializerWaitsForAdContextAndAdvertisingId() throws Exception {
		CoreContext.getInstance().registerService(ZAdContext.class, null);
		SupersonicInitializer.initialize();
		// Nothing may start while no context is registered or while its id is unknown; the start
		// lines appear only after the looper runs.
		ZAdContext ctx = initWhileIdUnknown(null);
		assertTrue(sdk.isEmpty());
		idle();
		assertEquals(started(ctx.getAdvertisingId()), sdk);
	}

	@Test
	public void userIdWinsOverAdvertisingId() throws Exception {
		// A user id set before the advertising id is known is used in its place.
		initWhileIdUnknown("player");
		idle();
		assertEquals(started("player"), sdk);
	}

	@Test
	public void userIdSetBeforeInitializeIsKept() throws Exception {
		SupersonicInitializer.setUserId("early");
		waitUntil(() -> ads.getAdvertisingId() != null);
		SupersonicInitializer.initialize();
		idle();
		assertEquals(started("early"), sdk);
	}

	@Test
	public void interstitialIsRequestedThenShown() throws Exception {
		SupersonicInterstitialProvider p = SupersonicInterstitialProvider.create();
		p.request();
		p.request();
		// Two requests queue a single timeout; after the looper runs, the request is no longer
		// active and exactly one runnable has gone through the UI thread.
		assertEquals(1, timer.getQueue().size());
		idle();
		assertFalse(p.m_requestIsActive);
		assertEquals(1, ui.get());
		SupersonicInterstitial a = ad("a");
		assertTrue(a.show());
		waitSeen("a:show");
		((InterstitialListener) stub("interstitialListener")).onInterstitialAdClicked();
		idle();
		// The GL thread is drained so the queued callbacks reach seen; a click is expected to give
		// show, press and then close with true, and it uses up the ad object.
		Launcher.drainGlThread(activity.engine);
		assertEquals("a:show a:press a:closetrue ", seen.toString());
		assertEquals(List.of("loadInterstitial", "showInterstitial"), sdk);
		assertFalse(a.isValid());
	}

	@Test
	public void interstitialWrapperLoadsOnceAnswersAtOnceWhenReadyAndTimesOut() {
		SupersonicInterstitialWrapper w = SupersonicInterstitialWrapper.getInstance();
		Req a = new Req(), b = new Req(), c = new Req();
		w.requestInterstitial(a);
		w.requestInterstitial(b);
		// a and b ask while the load is pending. The timeout answers a with 509, b still gets ok
		// once the looper delivers the load, and c, asking after the load, gets ok at once.
		// loadInterstitial is called only once.
		timeout();
		idle();
		w.requestInterstitial(c);
		assertEquals("509 |ok |ok ", a.log + "|" + b.log + "|" + c.log);
		assertEquals(List.of("loadInterstitial"), sdk);
	}

	@Test
	public void providersNeedAdContextAndCancelFailsOnce() throws Exception {
		CoreContext.getInstance().registerService(ZAdContext.class, null);
		assertNull(SupersonicInterstitialProvider.create());
		assertNull(SupersonicVideoProvider.create());
		CoreContext.getInstance().registerService(ZAdContext.class, ads);
		SupersonicInterstitialProvider p = SupersonicInterstitialProvider.create();
		SupersonicVideoProvider v = SupersonicVideoProvider.create();
		p.request();
		v.request();
		waitUntil(() -> timer.getQueue().size() == 2);
		// A second cancel must not give a second answer: after the late availability, ui counts 2,
		// one for each provider.
		p.cancel();
		p.cancel();
		v.cancel();
		v.cancel();
		idle();
		IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
		assertEquals(2, ui.get());
	}

	@Test
	public void interstitialShowNeedsReadyValidNetworkAndNoOtherShow() throws Exception {
		SupersonicInterstitialWrapper w = SupersonicInterstitialWrapper.getInstance();
		Req s = new Req();
		SupersonicInterstitial a = ad("a"), b = ad("b"), c = ad("c");
		// A show asked before any load gives 510 to s, and an ad object refuses to show.
		w.showInterstitial(s);
		assertFalse(a.show());
		w.requestInterstitial(new Req());
		idle();
		c.invalidate();
		assertFalse(c.show());
		assertTrue(a.show());
		waitSeen("a:show");
		// While a is on screen, another show gets 510 for s, and b's show returns true but ends in
		// b:error.
		w.showInterstitial(s);
		assertTrue(b.show());
		waitSeen("b:error");
		assertEquals("510 510 ", s.log);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(ad("d").show());
	}

	@Test
	public void videoIsRequestedUntilAvailableThenShown() throws Exception {
		SupersonicVideoProvider p = SupersonicVideoProvider.create();
		p.request();
		p.request();
		waitUntil(() -> timer.getQueue().size() > 0);
		IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
		idle();
		assertFalse(p.m_requestIsActive);
		assertEquals(1, ui.get());
		assertTrue(video("v").show());
		waitSeen("v:show");
		((RewardedVideoListener) stub("videoListener")).onRewardedVideoAdClicked(null);
		idle();
		Launcher.drainGlThread(activity.engine);
		assertEquals("v:show v:press v:closetrue ", seen.toString());
	}

	@Test
	public void videoWrapperCompletesOnAnyAvailabilityChangeAndShowsOneAtATime() throws Exception {
		SupersonicVideoWrapper w = SupersonicVideoWrapper.getInstance();
		Req a = new Req(), b = new Req(), c = new Req(), s = new Req();
		SupersonicVideo v = video("v"), x = video("x"), y = video("y");
		w.showInterstitial(s);
		assertFalse(v.show());
		w.requestInterstitial(a);
		w.requestInterstitial(b);
		// s got 510 before any video. The timeout answers a with 509, and the change to
		// unavailable answers b with 509. c waits until init makes a video available and then gets
		// ok, and s, asking while a video is available, gets ok at once.
		timeout();
		((RewardedVideoListener) stub("videoListener")).onRewardedVideoAvailabilityChanged(false);
		w.requestInterstitial(c);
		IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
		w.requestInterstitial(s);
		assertEquals("509 |509 |ok |510 ok ", a.log + "|" + b.log + "|" + c.log + "|" + s.log);
		x.invalidate();
		assertFalse(x.show());
		assertTrue(v.show());
		waitSeen("v:show");
		w.showInterstitial(s);
		assertTrue(y.show());
		waitSeen("y:error");
		assertEquals("510 ok 510 ", s.log);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(video("z").show());
	}

	@Test
	public void showAskedWhileNotReadyKeepsTheCallbacksOfTheShowOnScreen() throws Exception {
		SupersonicInterstitialWrapper w = SupersonicInterstitialWrapper.getInstance();
		Req shown = new Req(), s = new Req();
		w.requestInterstitial(new Req());
		idle();
		w.showInterstitial(shown);
		Field loaded = IronSource.class.getDeclaredField("interstitialLoaded");
		loaded.setAccessible(true);
		// Clears the loaded flag behind the wrapper while shown's show is still under way.
		loaded.set(null, false);
		w.showInterstitial(s);
		idle();
		SupersonicVideoWrapper v = SupersonicVideoWrapper.getInstance();
		Req video = new Req();
		IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
		v.showInterstitial(video);
		IronSource.init(activity, "k", IronSource.AD_UNIT.INTERSTITIAL);
		v.showInterstitial(s);
		idle();
		// The shows asked while not ready give 510 to s alone, and the 509 answers still reach
		// shown and video, whose shows were asked first.
		assertEquals("509 |509 |510 510 ", shown.log + "|" + video.log + "|" + s.log);
	}

	@Test
	public void videoShownWhenItsRequestSucceedsIsShown() throws Exception {
		SupersonicVideoWrapper w = SupersonicVideoWrapper.getInstance();
		Req s = new Req();
		w.requestInterstitial(new Req() {
			public void onInterstitialRequestSucceeded() { w.showInterstitial(s); }
		});
		RewardedVideoListener listener = (RewardedVideoListener) stub("videoListener");
		// Availability is reported from another thread, and the show asked inside the success
		// callback must go through with no error for s.
		Thread sdkThread = new Thread(() -> listener.onRewardedVideoAvailabilityChanged(true));
		sdkThread.start();
		sdkThread.join();
		assertEquals("", s.log);
		assertTrue(sdk.contains("showRewardedVideo"));
	}

	@Test
	public void debugSettingsKnowThreeFormatsEnabledAndNotLoadingUntilSet() {
		// Formats 1 to 3 start enabled and not loading; each one is flipped and then restored, so
		// the static settings stay at their defaults for the other tests.
		for (int f = 1; f <= 3; f++) {
			assertTrue(isFormatEnabled(f) && !isFormatLoading(f));
			setFormatEnabled(f, false);
			setFormatLoading(f, true);
			assertFalse(isFormatEnabled(f) || !isFormatLoading(f));
			setFormatEnabled(f, true);
			setFormatLoading(f, false);
		}
		// Format numbers outside 1 to 3 throw IllegalArgumentException both when read and when
		// set.
		assertThrows(IllegalArgumentException.class, () -> isFormatEnabled(0));
		assertThrows(IllegalArgumentException.class, () -> setFormatLoading(4, true));
	}
}
