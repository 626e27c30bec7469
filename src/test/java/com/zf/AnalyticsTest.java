/*
 * Checks the analytics paths of the launched game: ZAnalytics routing of ecommerce events and
 * conversion data from the install referrer, the AppEventsLogger calls made through SAFBAppEvents,
 * and the Amplitude consumer's upload. setUp clears AppEventsLogger's static event list before
 * launching, because the launch itself logs the activation event that fbAppEventsReachTheLogger
 * expects first. It then drains the GL thread so that work the launch queued there has run.
 */
package com.zf;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amplitude.api.Amplitude;
import com.facebook.appevents.AppEventsLogger;
import com.sellezo.sweetalchemy.SAActivity;
import com.sellezo.sweetalchemy.analytics.SAFBAppEvents;
import com.zf.modules.device.ZSystemInfo;
import com.zf3.analytics.AmplitudeAnalyticsConsumer;
import com.zf3.core.CoreContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	SAActivity activity;

	@Before
	public void setUp() throws Exception {
		AppEventsLogger.getEvents().clear();
		activity = Launcher.launch();
		Launcher.drainGlThread(activity.engine);
	}

	@Test
	public void ecommerceEventsGoOnTheGoogleBit() {
		List<String> sent = new ArrayList<>();
		ZAnalytics analytics = new ZAnalytics(activity, CoreContext.getInstance().getService(ZSystemInfo.class), activity.engine.getPreferences()) {
			@Override
			public void logEcommerceEvent(String id, String price, String currency) {
				sent.add(id + " " + price + " " + currency);
			}
		};
		// Bit values for initEnum; 32 is the flag under which an ecommerce event reaches
		// logEcommerceEvent.
		analytics.initEnum(1, 2, 4, 8, 16, 32, 64);
		Map<String, String> p = new HashMap<>(Map.of("id", "coins1", "price", "1.99", "currency", "USD"));
		// Mask 33 includes 32, the name is ecommerce and all params are present, so this is the
		// only call recorded in sent.
		analytics.logEvent("ecommerce", p, 32 | 1);
		// Mask 95 sets every other bit but lacks 32, so nothing is recorded.
		analytics.logEvent("ecommerce", p, 64 | 16 | 8 | 4 | 2 | 1);
		// Bit 32 alone is not enough; the event name must be ecommerce.
		analytics.logEvent("purchase", p, 32);
		p.remove("price");
		// Without a price the event is not sent, and Wrong ecommerce event params is logged under
		// the tag Analytics.
		analytics.logEvent("ecommerce", p, 32);
		assertEquals(List.of("coins1 1.99 USD"), sent);
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("Wrong ecommerce event params")));
	}

	@Test
	public void conversionDataIsTheInstallReferrersPairs() {
		ZAnalytics analytics = (ZAnalytics) activity.engine.getJNIManager().get(GameView.ANALYTICS);
		// Null until a referrer broadcast arrives.
		assertNull(analytics.getConversionData());
		// The referrer's pairs are split on & and =, and the values are URL-decoded, so a%20b
		// becomes a b.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google&utm_term=a%20b"));
		// The broadcast is delivered on the main looper, which must be idled before reading.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Map<String, String> m = new HashMap<>();
		analytics.getConversionData().forEachRemaining(e -> m.put(e.getKey(), e.getValue()));
		assertEquals(Map.of("utm_source", "google", "utm_term", "a b"), m);
	}

	private void log(Object events, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = SAFBAppEvents.class.getDeclaredMethod(name, types);
		// setAccessible lets the test call the log methods even when they are not public.
		m.setAccessible(true);
		m.invoke(events, args);
	}

	@Test
	public void fbAppEventsReachTheLogger() throws Exception {
		// The SAFBAppEvents instance that the activity registered as a lifecycle listener.
		Object events = activity.engine.lifecycleListeners.stream().filter(l -> l instanceof SAFBAppEvents).findFirst().get();
		Class<?>[] purchase = {double.class, String.class};
		log(events, "logPurchase", purchase, 1.99, "USD");
		log(events, "logSpendCredits", new Class<?>[] {double.class}, 5.0);
		log(events, "logTutorialStep", new Class<?>[0]);
		log(events, "logAchievedLevel", new Class<?>[0]);
		StringBuilder s = new StringBuilder();
		for (AppEventsLogger.Event e : AppEventsLogger.getEvents()) {
			s.append(e.name).append(' ').append(e.valueToSum).append(' ').append(e.currency).append(';');
		}
		// fb_mobile_activate_app comes from the launch; the rest follow call order, with a value
		// and currency only where one was passed.
		assertEquals("fb_mobile_activate_app null null;fb_mobile_purchase 1.99 USD;fb_mobile_spent_credits 5.0 null;"
				+ "fb_mobile_tutorial_completion null null;fb_mobile_level_achieved null null;", s.toString());
		// An unknown currency code makes logPurchase throw IllegalArgumentException, which
		// reflection wraps.
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> log(events, "logPurchase", purchase, 1.0, "XYZ1"));
		assertTrue(e.getCause() instanceof IllegalArgumentException);
	}

	@Test
	public void amplitudeSendsUserPropertiesBeforeEachEvent() throws Exception {
		TestServer server = new TestServer();
		try {
			// Points uploads at the test server so that the body can be inspected.
			Amplitude.getInstance().setServerUrl(server.url + "/200");
			AmplitudeAnalyticsConsumer.init();
			HashMap<String, Object> user = new HashMap<>(Map.of("level", 3));
			AmplitudeAnalyticsConsumer.trackEvent("win", new HashMap<>(Map.of("stars", 2)), user);
			AmplitudeAnalyticsConsumer.trackEvent("lose", new HashMap<>(), user);
			Amplitude.getInstance().uploadEvents();
			// The upload body is form-encoded; prefixing it with ? lets Uri parse its fields as a
			// query.
			Uri upload = Uri.parse("?" + server.next().body);
			assertEquals("YOUR_AMPLITUDE_API_KEY", upload.getQueryParameter("client"));
			JSONArray events = new JSONArray(upload.getQueryParameter("e"));
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				s.append(event.getString("event_type")).append(' ').append(event.getJSONObject("user_properties"))
						.append(' ').append(event.getJSONObject("event_properties")).append(';');
			}
			// Each event is preceded by a $identify event that applies $set with the user map
			// passed alongside it.
			assertEquals("$identify {\"$set\":{\"level\":3}} {};win {} {\"stars\":2};"
					+ "$identify {\"$set\":{\"level\":3}} {};lose {} {};", s.toString());
		} finally {
			server.stop();
		}
	}
}
