/*
 * Stand-in for the game's native engine, libsweet_alchemy.so: one function for every `native`
 * method of the Java side. Each prints one line with its name and arguments and returns
 * false/0/null; ZLog's log calls print "level/tag: message". Nothing is called back into Java.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* A Java string as text, or null. */
static void str(JNIEnv *env, jstring s)
{
	const char *c;

	if (s == NULL) {
		fputs("null", stdout);
		return;
	}
	c = (*env)->GetStringUTFChars(env, s, NULL);
	fputs(c, stdout);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/*
 * Prints "name(arg, ...)" as one whole line, even when several threads call in. Each letter of
 * types gives the next argument's type: s string, i int, j long, f float/double, z boolean,
 * o any other object (printed as obj or null).
 */
static void call(JNIEnv *env, const char *name, const char *types, ...)
{
	va_list ap;
	const char *t;

	va_start(ap, types);
	flockfile(stdout);
	printf("%s(", name);
	for (t = types; *t; t++) {
		if (t != types)
			fputs(", ", stdout);
		switch (*t) {
		case 's': str(env, va_arg(ap, jstring)); break;
		case 'i': printf("%d", va_arg(ap, int)); break;
		case 'j': printf("%lld", (long long) va_arg(ap, jlong)); break;
		case 'f': printf("%g", va_arg(ap, double)); break;
		case 'z': fputs(va_arg(ap, int) ? "true" : "false", stdout); break;
		default: fputs(va_arg(ap, jobject) ? "obj" : "null", stdout);
		}
	}
	fputs(")\n", stdout);
	fflush(stdout);
	funlockfile(stdout);
	va_end(ap);
}

/* ZLog's line: "level/tag: message". */
static void log_line(JNIEnv *env, char level, jstring tag, jstring message)
{
	flockfile(stdout);
	printf("%c/", level);
	str(env, tag);
	fputs(": ", stdout);
	str(env, message);
	fputs("\n", stdout);
	fflush(stdout);
	funlockfile(stdout);
}

/* bk.bk.bk_2 */

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bk__Ljava_lang_String_2Ljava_lang_String_2ILjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2D(JNIEnv *env, jclass cls, jstring title, jstring identifier, jint type, jstring price, jstring currency, jstring developerPayload, jstring signature, jdouble amount)
{
	call(env, "bk_2.bk", "ssissssf", title, identifier, type, price, currency, developerPayload, signature, amount);
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bk__Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring title)
{
	call(env, "bk_2.bk", "s", title);
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bk__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring title, jstring key)
{
	call(env, "bk_2.bk", "ss", title, key);
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bk__(JNIEnv *env, jclass cls)
{
	call(env, "bk_2.bk", "");
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bl__(JNIEnv *env, jclass cls)
{
	call(env, "bk_2.bl", "");
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bl__Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring key)
{
	call(env, "bk_2.bl", "s", key);
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bm(JNIEnv *env, jclass cls, jstring event)
{
	call(env, "bk_2.bm", "s", event);
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bn(JNIEnv *env, jclass cls, jstring event)
{
	call(env, "bk_2.bn", "s", event);
}

JNIEXPORT void JNICALL Java_bk_bk_bk_12_bo(JNIEnv *env, jclass cls, jstring key, jstring value)
{
	call(env, "bk_2.bo", "ss", key, value);
}

/* com.ixvotix.supersonic.interstitial.SupersonicInterstitial */

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicInterstitial_notifyInterstitialError(JNIEnv *env, jobject self)
{
	call(env, "SupersonicInterstitial.notifyInterstitialError", "");
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicInterstitial_notifyInterstitialWasClosed(JNIEnv *env, jobject self, jboolean userInteracted)
{
	call(env, "SupersonicInterstitial.notifyInterstitialWasClosed", "z", userInteracted);
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicInterstitial_notifyInterstitialWasPressed(JNIEnv *env, jobject self)
{
	call(env, "SupersonicInterstitial.notifyInterstitialWasPressed", "");
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicInterstitial_notifyInterstitialWillBeShown(JNIEnv *env, jobject self)
{
	call(env, "SupersonicInterstitial.notifyInterstitialWillBeShown", "");
}

/* com.ixvotix.supersonic.interstitial.SupersonicInterstitialProvider */

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicInterstitialProvider_notifyInterstitialRequestFailed(JNIEnv *env, jobject self)
{
	call(env, "SupersonicInterstitialProvider.notifyInterstitialRequestFailed", "");
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicInterstitialProvider_notifyInterstitialRequestSucceeded(JNIEnv *env, jobject self, jobject interstitial)
{
	call(env, "SupersonicInterstitialProvider.notifyInterstitialRequestSucceeded", "o", interstitial);
}

/* com.ixvotix.supersonic.interstitial.SupersonicVideo */

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicVideo_notifyInterstitialError(JNIEnv *env, jobject self)
{
	call(env, "SupersonicVideo.notifyInterstitialError", "");
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicVideo_notifyInterstitialWasClosed(JNIEnv *env, jobject self, jboolean userInteracted)
{
	call(env, "SupersonicVideo.notifyInterstitialWasClosed", "z", userInteracted);
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicVideo_notifyInterstitialWasPressed(JNIEnv *env, jobject self)
{
	call(env, "SupersonicVideo.notifyInterstitialWasPressed", "");
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicVideo_notifyInterstitialWillBeShown(JNIEnv *env, jobject self)
{
	call(env, "SupersonicVideo.notifyInterstitialWillBeShown", "");
}

/* com.ixvotix.supersonic.interstitial.SupersonicVideoProvider */

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicVideoProvider_notifyInterstitialRequestFailed(JNIEnv *env, jobject self)
{
	call(env, "SupersonicVideoProvider.notifyInterstitialRequestFailed", "");
}

JNIEXPORT void JNICALL Java_com_ixvotix_supersonic_interstitial_SupersonicVideoProvider_notifyInterstitialRequestSucceeded(JNIEnv *env, jobject self, jobject interstitial)
{
	call(env, "SupersonicVideoProvider.notifyInterstitialRequestSucceeded", "o", interstitial);
}

/* com.sellezo.sweetalchemy.analytics.SAFBAppEvents */

JNIEXPORT void JNICALL Java_com_sellezo_sweetalchemy_analytics_SAFBAppEvents_nativeInitFBAppEvents(JNIEnv *env, jclass cls, jobject instance)
{
	call(env, "SAFBAppEvents.nativeInitFBAppEvents", "o", instance);
}

/* com.sellezo.sweetalchemy.net.SAHttpClient */

JNIEXPORT void JNICALL Java_com_sellezo_sweetalchemy_net_SAHttpClient_nativeAsyncResponse(JNIEnv *env, jobject self, jobject response, jint asyncId)
{
	call(env, "SAHttpClient.nativeAsyncResponse", "oi", response, asyncId);
}

JNIEXPORT void JNICALL Java_com_sellezo_sweetalchemy_net_SAHttpClient_nativeInitHttpClient(JNIEnv *env, jclass cls, jobject httpClient)
{
	call(env, "SAHttpClient.nativeInitHttpClient", "o", httpClient);
}

/* com.zf.ZRenderer */

JNIEXPORT jboolean JNICALL Java_com_zf_ZRenderer_nativeBackPressed(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeBackPressed", "");
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zf_ZRenderer_nativeMenuPressed(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeMenuPressed", "");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeOnPause(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeOnPause", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeOnResume(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeOnResume", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeResetEmulatedResolution(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeResetEmulatedResolution", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeEmulateResolution(JNIEnv *env, jobject self, jint x, jint y)
{
	call(env, "ZRenderer.nativeEmulateResolution", "ii", x, y);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeSaveState(JNIEnv *env, jobject self, jobject state)
{
	call(env, "ZRenderer.nativeSaveState", "o", state);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeRestoreState(JNIEnv *env, jobject self, jobject state)
{
	call(env, "ZRenderer.nativeRestoreState", "o", state);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeOnDestroy(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeOnDestroy", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeSurfaceCreated(JNIEnv *env, jobject self)
{
	call(env, "ZRenderer.nativeSurfaceCreated", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeViewCreated(JNIEnv *env, jobject self, jobject jniManager, jobject am)
{
	call(env, "ZRenderer.nativeViewCreated", "oo", jniManager, am);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeSurfaceChanged(JNIEnv *env, jobject self, jlong width, jlong height)
{
	call(env, "ZRenderer.nativeSurfaceChanged", "jj", width, height);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativeDrawFrame(JNIEnv *env, jobject self, jlong step)
{
	call(env, "ZRenderer.nativeDrawFrame", "j", step);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativePassAccelerometer(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
	call(env, "ZRenderer.nativePassAccelerometer", "fff", x, y, z);
}

JNIEXPORT void JNICALL Java_com_zf_ZRenderer_nativePassTouch(JNIEnv *env, jobject self, jfloat x, jfloat y, jint point, jint action)
{
	call(env, "ZRenderer.nativePassTouch", "ffii", x, y, point, action);
}

/* com.zf.ZReviewRequest */

JNIEXPORT void JNICALL Java_com_zf_ZReviewRequest_pressedYes(JNIEnv *env, jobject self)
{
	call(env, "ZReviewRequest.pressedYes", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZReviewRequest_pressedRemindMeLater(JNIEnv *env, jobject self)
{
	call(env, "ZReviewRequest.pressedRemindMeLater", "");
}

JNIEXPORT void JNICALL Java_com_zf_ZReviewRequest_pressedDontAsk(JNIEnv *env, jobject self)
{
	call(env, "ZReviewRequest.pressedDontAsk", "");
}

/* com.zf.ZURLLoader */

JNIEXPORT void JNICALL Java_com_zf_ZURLLoader_nativeAsyncLoadFinished(JNIEnv *env, jobject self, jbyteArray data, jint requestId, jint statusCode)
{
	call(env, "ZURLLoader.nativeAsyncLoadFinished", "oii", data, requestId, statusCode);
}

/* com.zf.ZVideoActivity */

JNIEXPORT void JNICALL Java_com_zf_ZVideoActivity_nativePlaybackFinished(JNIEnv *env, jclass cls)
{
	call(env, "ZVideoActivity.nativePlaybackFinished", "");
}

/* com.zf3.analytics.AppsflyerAnalyticsConsumer */

JNIEXPORT void JNICALL Java_com_zf3_analytics_AppsflyerAnalyticsConsumer_processConversionData(JNIEnv *env, jclass cls, jlong instance, jobject dataIter)
{
	call(env, "AppsflyerAnalyticsConsumer.processConversionData", "jo", instance, dataIter);
}

/* com.zf3.core.ZLog */

JNIEXPORT void JNICALL Java_com_zf3_core_ZLog_logVerbose(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
	log_line(env, 'V', tag, message);
}

JNIEXPORT void JNICALL Java_com_zf3_core_ZLog_logDebug(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
	log_line(env, 'D', tag, message);
}

JNIEXPORT void JNICALL Java_com_zf3_core_ZLog_logInfo(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
	log_line(env, 'I', tag, message);
}

JNIEXPORT void JNICALL Java_com_zf3_core_ZLog_logWarning(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
	log_line(env, 'W', tag, message);
}

JNIEXPORT void JNICALL Java_com_zf3_core_ZLog_logError(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
	log_line(env, 'E', tag, message);
}

/* com.zf3.crashes.hockeyapp.HockeyApp */

JNIEXPORT jstring JNICALL Java_com_zf3_crashes_hockeyapp_HockeyApp_getLogMessages(JNIEnv *env, jobject self)
{
	call(env, "HockeyApp.getLogMessages", "");
	return NULL;
}

/* com.zf3.facebook.FacebookManager */

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_onLoggedIn(JNIEnv *env, jobject self, jlong nativeHandle, jboolean fromCache, jstring token, jobjectArray grantedPermissions, jobjectArray deniedPermissions)
{
	call(env, "FacebookManager.onLoggedIn", "jzsoo", nativeHandle, fromCache, token, grantedPermissions, deniedPermissions);
}

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_onLogInFailed(JNIEnv *env, jobject self, jlong nativeHandle, jstring message)
{
	call(env, "FacebookManager.onLogInFailed", "js", nativeHandle, message);
}

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_onLogInCanceled(JNIEnv *env, jobject self, jlong nativeHandle)
{
	call(env, "FacebookManager.onLogInCanceled", "j", nativeHandle);
}

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_onProfileLoaded(JNIEnv *env, jobject self, jlong nativeHandle, jstring userId, jstring userName)
{
	call(env, "FacebookManager.onProfileLoaded", "jss", nativeHandle, userId, userName);
}

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_userDataUpdated(JNIEnv *env, jobject self, jlong nativeHandle, jobject userData)
{
	call(env, "FacebookManager.userDataUpdated", "jo", nativeHandle, userData);
}

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_selfDataUpdated(JNIEnv *env, jobject self, jlong nativeHandle, jobject userData)
{
	call(env, "FacebookManager.selfDataUpdated", "jo", nativeHandle, userData);
}

JNIEXPORT void JNICALL Java_com_zf3_facebook_FacebookManager_userDataRequestFailed(JNIEnv *env, jobject self, jlong nativeHandle, jstring errorMessage)
{
	call(env, "FacebookManager.userDataRequestFailed", "js", nativeHandle, errorMessage);
}

/* com.zf3.threads.AndroidThreadManager */

JNIEXPORT void JNICALL Java_com_zf3_threads_AndroidThreadManager_fetchAndRunQueuedUIOperations(JNIEnv *env, jobject self, jlong nativeHandle)
{
	call(env, "AndroidThreadManager.fetchAndRunQueuedUIOperations", "j", nativeHandle);
}
