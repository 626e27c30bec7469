/*
 * Drives FacebookManager, created with native handle 7, through login, cached tokens, activity
 * results and Graph requests. The Native shadow replaces the engine callbacks, and each callback
 * appends "handle kind details" to calls, so a test checks the whole ordered sequence of engine
 * reports. Reflection reaches private members (the callback manager's login callback, a request's
 * callback and the anonymous JSON callback) to drive error paths directly. setUp logs out and
 * clears calls; tearDown runs cleanup on the manager the test made.
 */
package com.zf3.facebook;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.facebook.*;
import com.facebook.login.LoginManager;
import com.zf3.analytics.AppsflyerTest;
import com.zf3.core.CoreContext;
import com.zf3.core.events.ActivityResultReceived;

import java.lang.reflect.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FacebookManagerTest.Native.class, AppsflyerTest.Native.class}, instrumentedPackages = {"com.zf3.facebook", "com.zf3.analytics.Appsflyer", "com.zf3.core.ZLog"})
public class FacebookManagerTest {
	static final List<String> calls = new ArrayList<>();
	static final String ID = Profile.LOCAL.getId();
	// This is the report, with handle 7, for a request made without an access token.
	static final String NO_TOKEN = "7 failed You should login before making any requests.";
	FacebookManager fm;

	@Implements(FacebookManager.class)
	public static class Native {
		@Implementation protected void onLoggedIn(long h, boolean cached, String token, String[] granted, String[] denied) {
			calls.add(h + " in " + cached + " " + token + " " + Arrays.toString(granted) + Arrays.toString(denied));
		}
		@Implementation protected void onLogInFailed(long h, String m) { calls.add(h + " failed " + m); }
		@Implementation protected void onLogInCanceled(long h) { calls.add(h + " canceled"); }
		@Implementation protected void onProfileLoaded(long h, String id, String name) { calls.add(h + " profile " + id + " " + name); }
		@Implementation protected void userDataUpdated(long h, FacebookManager.UserData u) { calls.add(h + " user " + str(u)); }
		@Implementation protected void selfDataUpdated(long h, FacebookManager.UserData u) { calls.add(h + " self " + str(u)); }
		@Implementation protected void userDataRequestFailed(long h, String m) { calls.add(h + " failed " + m); }
	}

	// Packs the UserData fields into one string: id|name|email|timezone|min-max
	// age|hasPicture|friend count.
	static String str(FacebookManager.UserData u) {
		return u.id + "|" + u.name + "|" + u.email + "|" + u.timezone + "|" + u.minimalAge + "-" + u.maximalAge + "|" + u.hasPicture + "|" + u.friends.size();
	}

	@Before
	public void setUp() {
		LoginManager.getInstance().logOut();
		calls.clear();
	}

	@After
	public void tearDown() {
		fm.cleanup();
	}

	// Reads a field declared on c itself, private or not, from o; getDeclaredField does not search
	// superclasses.
	private static Object field(Class<?> c, String name, Object o) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// Posts an activity result carrying the login request code on the core event bus, as the
	// activity would after a login screen.
	private static void post(int resultCode) {
		CoreContext.getInstance().getEventBus().post(new ActivityResultReceived(LoginManager.REQUEST_CODE, resultCode, null));
	}

	@Test
	public void loginReportsTokenPermissionsAndProfile() {
		// login needs a current activity to start from.
		CoreContext.getInstance().setActivity(Robolectric.buildActivity(Activity.class).get());
		fm = new FacebookManager(7);
		fm.login(new String[] {"email"});
		String token = AccessToken.getCurrentAccessToken().getToken();
		// A fresh login reports that it is not cached, the new token, granted [email] and no
		// denied permissions, then the profile.
		assertEquals(List.of("7 in false " + token + " [email][]", "7 profile " + ID + " Local User"), calls);
	}

	@Test
	public void cachedTokenAndBusResultsReachTheEngine() throws Exception {
		AccessToken.setCurrentAccessToken(new AccessToken("t", ID, Set.of("email"), Set.of("user_friends")));
		Profile.setCurrentProfile(Profile.LOCAL);
		// A token present at construction is reported at once as a cached login, with its granted
		// and denied sets, followed by the profile.
		fm = new FacebookManager(7);
		post(Activity.RESULT_CANCELED);
		// The canceled result reports a cancel, and the OK result, with no login started, reports
		// "No login in progress." Calling the login callback's onError with a null-message
		// exception then reports "Unknown exception."
		post(Activity.RESULT_OK);
		((FacebookCallback<?>) field(CallbackManager.class, "loginCallback", field(FacebookManager.class, "callbackManager", fm)))
				.onError(new FacebookException(null));
		assertEquals(List.of("7 in true t [email][user_friends]", "7 profile " + ID + " Local User", "7 canceled",
				"7 failed No login in progress.", "7 failed Unknown exception."), calls);
	}

	@Test
	public void requestsReportParsedUsersOrErrors() throws Exception {
		fm = new FacebookManager(7);
		fm.requestUserData(ID);
		fm.batchRequestUsersData(new String[] {ID});
		fm.requestCurrentUserData();
		// Without an access token, each of the three requests fails at once with the same message.
		assertEquals(List.of(NO_TOKEN, NO_TOKEN, NO_TOKEN), calls);

		calls.clear();
		// A token, even one with no permissions, lets requests proceed.
		AccessToken.setCurrentAccessToken(new AccessToken("t", ID, Set.of(), Set.of()));
		fm.requestUserData("42");
		fm.batchRequestUsersData(new String[] {ID, "43"});
		fm.requestCurrentUserData();
		// buildUserDataRequest is private; its request's callback is run with an empty response
		// (no JSON, no error) to reach the empty-response report.
		Method build = FacebookManager.class.getDeclaredMethod("buildUserDataRequest", String.class);
		build.setAccessible(true);
		Constructor<GraphResponse> empty = GraphResponse.class.getDeclaredConstructor(JSONObject.class, FacebookRequestError.class);
		empty.setAccessible(true);
		((GraphRequest.Callback) field(GraphRequest.class, "callback", build.invoke(fm, ID))).onCompleted(empty.newInstance(null, null));
		Class<?> me = Object.class;
		// Starts from Object, which never matches, then tries $1, $2 and so on until an anonymous
		// class implements GraphJSONObjectCallback; Class.forName throws if none does.
		for (int n = 1; !GraphRequest.GraphJSONObjectCallback.class.isAssignableFrom(me); n++) {
			me = Class.forName(FacebookManager.class.getName() + "$" + n);
		}
		// Assumes the only argument of that class's constructor is the outer FacebookManager.
		Constructor<?> callback = me.getDeclaredConstructor(FacebookManager.class);
		callback.setAccessible(true);
		((GraphRequest.GraphJSONObjectCallback) callback.newInstance(fm)).onCompleted(null, empty.newInstance(null, null));
		// Runs the results posted to the main looper. The expected order puts both direct
		// empty-response reports before the earlier requests' results, so those results are
		// delivered only here.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The default local user: timezone 0.0, age 21-100, no picture, no friends.
		String user = ID + "|Local User|local.user@example.com|0.0|21-100|false|0";
		// "42" and "43" are unknown ids; the single and batch requests for ID report as user data,
		// and the current-user request reports as self data.
		assertEquals(List.of("7 failed Empty response received.", "7 failed Empty response received.", "7 failed Object with ID '42' does not exist.", "7 user " + user,
				"7 failed Object with ID '43' does not exist.", "7 self " + user), calls);
	}

	@Test
	public void userDataParsing() throws Exception {
		fm = new FacebookManager(7);
		// Missing keys give empty strings, zeros and no picture; org.json accepts the unquoted
		// keys.
		assertEquals("|||0.0|0-0|false|0", str(fm.new UserData(new JSONObject("{picture:{}}"))));
		FacebookManager.UserData u = fm.new UserData(new JSONObject("{id:u,timezone:2.5,age_range:{min:18,max:20},"
				+ "picture:{data:{is_silhouette:false}},friends:{data:[{id:f,age_range:{}},5]}}"));
		// is_silhouette false gives hasPicture true; the non-object friend entry 5 is skipped,
		// leaving one friend.
		assertEquals("u|||2.5|18-20|true|1", str(u));
		// An empty age_range gives 0-100, while a missing one, as in the first case, gives 0-0.
		assertEquals("f|||0.0|0-100|false|0", str(u.friends.get(0)));
	}

	@Test
	public void cleanupAndLogout() {
		fm = new FacebookManager(7);
		AccessToken.setCurrentAccessToken(new AccessToken("t", ID, Set.of(), Set.of()));
		// After cleanup the manager is expected to report nothing for activity results and to use
		// handle 0, as the single expected entry shows.
		fm.cleanup();
		Profile.setCurrentProfile(Profile.LOCAL);
		post(Activity.RESULT_CANCELED);
		fm.logout();
		// logout clears both the current token and the current profile.
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(Profile.getCurrentProfile());
		fm.requestUserData(ID);
		assertEquals(List.of("0 failed You should login before making any requests."), calls);
	}
}
