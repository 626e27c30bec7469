/*
 * Checks how AppsflyerAnalyticsConsumer hands install conversion data to native instances. The
 * Native shadow replaces processConversionData and records "instance {sorted entries}" in sent, so
 * the test can follow each delivery. The listener that init registers is called directly. Data
 * that arrives with no live instance is kept and given to instances created later, and a newer
 * arrival replaces the kept data.
 */
package com.zf3.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zf3.core.CoreContext;
import com.zf3.facebook.FacebookManagerTest;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FacebookManagerTest.Native.class, AppsflyerTest.Native.class}, instrumentedPackages = {"com.zf3.facebook", "com.zf3.analytics.Appsflyer", "com.zf3.core.ZLog"})
public class AppsflyerTest {
	static final List<String> sent = new ArrayList<>();

	@Implements(AppsflyerAnalyticsConsumer.class)
	public static class Native {
		@Implementation protected static void processConversionData(long instance, Iterator<Map.Entry<String, String>> data) {
			// TreeMap sorts the keys, so each entry's text is the same whatever order the iterator
			// gives.
			Map<String, String> m = new TreeMap<>();
			data.forEachRemaining(e -> m.put(e.getKey(), e.getValue()));
			sent.add(instance + " " + m);
		}
	}

	@Test
	public void keepsConversionDataForEachNativeInstance() {
		CoreContext.getInstance().setActivity(Robolectric.buildActivity(Activity.class).get());
		// Clears any listener left by an earlier test, so the listener read back after init is the
		// one init registered.
		AppsFlyerLib.getInstance().registerConversionListener(null, null);
		AppsflyerAnalyticsConsumer.nativeInstanceDestroyed();
		AppsflyerAnalyticsConsumer.init();
		AppsFlyerConversionListener l = AppsFlyerLib.getInstance().getConversionListener();
		sent.clear();
		l.onInstallConversionDataLoaded(Map.of("media_source", "ads"));
		// No instance exists yet, so the "ads" data is only kept.
		assertEquals(List.of(), sent);
		AppsflyerAnalyticsConsumer.nativeInstanceCreated(5);
		AppsflyerAnalyticsConsumer.nativeInstanceCreated(6);
		AppsflyerAnalyticsConsumer.nativeInstanceDestroyed();
		l.onInstallConversionDataLoaded(Map.of("media_source", "web"));
		// Instances 5 and 6 each get the kept "ads" data when created. After the destroy call, the
		// "web" data reaches neither of them and is kept instead.
		assertEquals(List.of("5 {media_source=ads}", "6 {media_source=ads}"), sent);
		AppsflyerAnalyticsConsumer.nativeInstanceCreated(7);
		l.onInstallConversionDataLoaded(Map.of("af_status", "Organic"));
		// Instance 7 gets only the latest kept data, "web", and the later "Organic" data goes to
		// it at once.
		assertEquals(List.of("5 {media_source=ads}", "6 {media_source=ads}", "7 {media_source=web}", "7 {af_status=Organic}"), sent);
	}
}
