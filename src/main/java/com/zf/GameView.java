/*
 * Hosts the game's OpenGL ES 2.0 surface and ties it to native code. The constructor registers the
 * activity, this view and the layout with CoreContext, builds the Java-side services and files
 * each one under a string key in the ZJNIManager. Menu and back presses, native pause, resume and
 * destroy, state saving and touches are forwarded to the renderer, with most native calls queued
 * onto the GL thread as Runnables. Whether native code is paused depends on three conditions
 * shared by onPause, onResume and onWindowFocusChanged: the resumed flag, window focus, and
 * whether a phone call is active. Lifecycle and activity-result callbacks fan out to the two
 * listener lists.
 */
package com.zf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import bk.bk.bm;

import com.zf.cloudstorage.CloudStorage;
import com.zf.cloudstorage.FileCloudStorage;
import com.zf.cloudstorage.ZNativeCloudStorageDelegate;
import com.zf.font.ZFontGeneratorFactory;
import com.zf.modules.device.ZSystemInfo;
import com.zf.pushes.ZPushes;
import com.zf.pushes.ZPushesLocalScheduler;

import java.util.ArrayList;

public abstract class GameView extends GLSurfaceView {

	/**
	 * Keys under which services are stored in the ZJNIManager; sendEvent, setIntentInterpreter and
	 * flushSaves read services back with these same constants, so a changed key silently makes
	 * those lookups return nothing.
	 */
	public static final String WIDGET_ACCESSOR = "widgetAccessor";
	public static final String EVENT_DISPATCHER = "eventDispatcher";
	public static final String KEYBOARD_MANAGER = "keyboardManager";
	public static final String MYGAMEZ = "mygamez";
	public static final String SOUND_PLAYER = "soundPlayer";
	public static final String VIDEO_PLAYER = "videoPlayer";
	public static final String WEB_PLAYER = "webPlayer";
	public static final String ACTIVITIES = "activities";
	public static final String SAVE_MANAGER = "saveManager";
	public static final String ANALYTICS = "analytics";
	public static final String FONT_GENERATOR_FACTORY = "fontGeneratorFactory";
	public static final String GAME_NETWORK = "gameNetwork";
	public static final String BILLING = "billing";
	public static final String PUSH_MANAGER = "pushManager";
	public static final String PUSH_LOCAL_SCHEDULER = "pushLocalScheduler";
	public static final String REVIEW_REQUEST = "reviewRequest";
	public static final String YOUTUBE_SERVICE = "youtubeService";
	public static final String REWARDS = "rewards";
	public static final String FACEBOOK = "facebook";
	public static final String PUSHES_GCM = "pushesGCM";
	
	/**
	 * Starts false, so native code is not resumed through onWindowFocusChanged until the window
	 * first gains focus.
	 */
	private boolean hasWindowFocus = false;
	/**
	 * Starts true, so the first focus gain can resume native code before onResume has ever run.
	 */
	private boolean resumed = true;

	private CallStateListener phoneStateListener;

	private final PreferenceStore preferences;
	
	protected RelativeLayout layout;

	protected FragmentActivity activity;
	protected ZRenderer renderer;
	protected ZJNIManager jniManager;
	
	/**
	 * Notified in list order on pause, resume and destroy; the constructor fills it with ZPushes,
	 * then analytics, then billing.
	 */
	protected ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
	/**
	 * Asked in order by onActivityResult; the first listener that returns true ends the search.
	 */
	protected ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();
	protected ZAnalytics analytics;
	protected ZFontGeneratorFactory fontGeneratorFactory;
	protected com.zf.socialgamingnetwork.SocialGamingClient gameNetwork;
	protected com.zf.billing.BillingService billing;
	
	static {
		// Runs once when the class loads, before any constructor, so the native library is loaded
		// before any view exists.
		System.loadLibrary("sweet_alchemy");
	}

	@SuppressLint("NewApi")
	public GameView(FragmentActivity activity, RelativeLayout layout) {
		super(activity);

		this.activity = activity;
		this.layout = layout;
		
		// An opaque surface, matching the alpha-inclusive config chosen below.
		this.getHolder().setFormat(PixelFormat.OPAQUE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// preserve evaluates to true because the literal "release" does not contain "debug",
        	// so the EGL context is kept across pauses; any exception from the call is printed and
        	// construction continues.
        	boolean preserve = !"release".contains("debug");
        	try {
        		this.setPreserveEGLContextOnPause(preserve);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
		
		// Requests an OpenGL ES 2.0 context with 8-bit RGBA channels, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		

		// Installed process-wide, so it also covers threads this view did not create.
		Thread.setDefaultUncaughtExceptionHandler(new ZDeadThreadController());

		// The same singleton later supplies ZSystemInfo and PreferenceStore, and destroy clears
		// it.
		com.zf3.core.CoreContext.getInstance().setActivity(activity);
		com.zf3.core.CoreContext.getInstance().registerService(GLSurfaceView.class, this);
		com.zf3.core.CoreContext.getInstance().registerService(RelativeLayout.class, layout);

		com.zf.zbuild.SdkInitializer.initializeSdks();

		jniManager = new ZJNIManager();

		if (false) {
			jniManager.put(WIDGET_ACCESSOR, null);
		}

		ZEventDispatcher eventDispatcher = new ZEventDispatcher(activity);
		jniManager.put(EVENT_DISPATCHER, eventDispatcher);

		ZSoundPlayer soundPlayer = new ZSoundPlayer(activity.getAssets());
		// The listener is created unconditionally because onPause, onResume and
		// onWindowFocusChanged all call isInCall on it; it only receives call-state updates when
		// READ_PHONE_STATE is granted.
		phoneStateListener = new CallStateListener(this, soundPlayer);
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		jniManager.put(SOUND_PLAYER, soundPlayer);
		
		ZVideoPlayer videoPlayer = new ZVideoPlayer(activity);
		jniManager.put(VIDEO_PLAYER, videoPlayer);
		
		ZActivities activitiesPlayer = new ZActivities(activity);
		jniManager.put(ACTIVITIES, activitiesPlayer);

		ZSystemInfo info = com.zf3.core.CoreContext.getInstance().getService(ZSystemInfo.class);
		this.preferences = com.zf3.core.CoreContext.getInstance().getService(PreferenceStore.class);

		lifecycleListeners.add(new ZPushes());

		FileCloudStorage saveManager = true ? new FileCloudStorage(this, new ZNativeCloudStorageDelegate()) : null;

		jniManager.put(SAVE_MANAGER, saveManager);
		
		analytics = new ZAnalytics(activity, info, preferences);
		jniManager.put(ANALYTICS, analytics);
		lifecycleListeners.add(analytics);

		this.fontGeneratorFactory = new ZFontGeneratorFactory();
		jniManager.put(FONT_GENERATOR_FACTORY, this.fontGeneratorFactory);

		if (this.gameNetwork != null) {
		    jniManager.put(GAME_NETWORK, this.gameNetwork);
		}

		// GoogleBilling is at once the billing service, a lifecycle listener and an
		// activity-result listener, so it is cast and added to both lists; for the ZJNIManager it
		// is wrapped in bm.
		billing = new com.zf.billing2.GoogleBilling(activity, this);
		lifecycleListeners.add((com.zf.billing2.GoogleBilling) billing);
		activityResultListeners.add((com.zf.billing2.GoogleBilling) billing);
		
		if (billing != null) {
			jniManager.put(BILLING, new bm(billing));			
		}

		jniManager.put(REVIEW_REQUEST, new ZReviewRequest(activity, this));
		jniManager.put(PUSH_LOCAL_SCHEDULER, new ZPushesLocalScheduler(activity));
	}
	
	/**
	 * Throws if nothing, or an object of another type, is stored under EVENT_DISPATCHER.
	 */
	public void sendEvent(int eventID) {
		((ZEventDispatcher)jniManager.get(EVENT_DISPATCHER)).addEvent(eventID);
	}

	public PreferenceStore getPreferences() {
		return preferences;
	}

	public ZJNIManager getJNIManager() {
		return jniManager;
	}

	public void setIntentInterpreter(IntentInterpreter interpreter) {
		// Does nothing when no accessor is stored under WIDGET_ACCESSOR.
		ZWidgetAccessor widgetAccessor = (ZWidgetAccessor) jniManager.get(WIDGET_ACCESSOR);
		if (widgetAccessor != null) {
			widgetAccessor.setIntentInterpreter(interpreter);
		}
	}

	public void onMenuPressed() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.nativeMenuPressed();
			}
		});
	}

	// Finishes the activity when the native side does not handle the back key.
	public void onBackPressed() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// The native answer is read on the GL thread, so activity.finish() is also called
				// from that thread.
				if (!renderer.nativeBackPressed()) {
					activity.finish();
				}
			}
		});
	}

	public void onSensorChanged(SensorEvent event, int orientation) {
		renderer.onSensorChanged(event, orientation);
	}

	public void setDebugMenuEnabled(boolean enabled) {
	}

	public void onStart() {
		// Only analytics receives start and stop; the other lifecycle listeners do not.
		analytics.onStart();
	}

	public void onStop() {
		analytics.onStop();
	}

	public void onReady() {
	}

	public void handleIntent(Intent sourceIntent) {

	}

	@Override
	public void onPause() {
		// Native code is treated as running only while resumed, focused and not in a call; if any
		// of these already fails, no second pause is queued.
		if (resumed && !phoneStateListener.isInCall() && hasWindowFocus) {
			pauseNative();
		}

		// Cleared before super.onPause, so a focus loss arriving afterwards does not queue another
		// native pause.
		resumed = false;

		for (LifecycleListener listener : lifecycleListeners) {
			listener.zOnPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Listeners resume before the GL thread does, and the native resume is queued only after
		// super.onResume.
		for (LifecycleListener listener : lifecycleListeners) {
			listener.zOnResume();
		}

		super.onResume();

		// Example: after onPause (resumed false), with focus held and no call, this queues
		// resumeNative; without focus, onWindowFocusChanged resumes native code later instead.
		if (!resumed && !phoneStateListener.isInCall() && hasWindowFocus) {
			resumeNative();
		}

		resumed = true;
	}
	
	@Override
	public void setRenderer(Renderer renderer) {
		((ZRenderer) renderer).assetManager = activity.getResources().getAssets();
		super.setRenderer(renderer);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		hasWindowFocus = hasFocus;

		// Gaining focus resumes native code only when resumed and not in a call; losing focus
		// pauses it whenever resumed, even during a call.
		if (resumed && hasWindowFocus && !phoneStateListener.isInCall())
			resumeNative();

		if (resumed && !hasWindowFocus)
			pauseNative();
	}

	public void pauseNative() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.nativeOnPause();
				// Touches queued before the pause are dropped along with it.
				renderer.clearTouchQueue();
			}
		});
	}

	public void resumeNative() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.nativeOnResume();
			}
		});
	}

	public void pauseIfResumed() {
		// Checks only the resumed flag, not focus or call state.
		if (resumed)
			pauseNative();
	}

	public void resumeIfResumed() {
		if (resumed)
			resumeNative();
	}

	// Blocks until the native side has been destroyed on the GL thread.
	public void destroy() {
		// The one-element array is both a flag the Runnable can set and the monitor used for wait
		// and notify.
		final boolean[] done = new boolean[] { false };

		queueEvent(new Runnable() {
			@Override
			public void run() {
				synchronized (done) {
					renderer.nativeOnDestroy();

					done[0] = true;
					done.notify();
				}
			}
		});

		((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

		// These steps run on the caller's thread while the GL thread may still be running
		// nativeOnDestroy.
		for (LifecycleListener listener : lifecycleListeners) {
			listener.zOnDestroy();
		}

		com.zf3.core.CoreContext.getInstance().clear();

		synchronized (done) {
			// The loop handles spurious wakeups and the case where the Runnable finishes before
			// wait is reached; an interrupt is swallowed and the wait continues.
			while (!done[0]) {
				try {
					done.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the renderer, and its return value decides whether the event counts
		// as handled.
		return renderer.onTouchEvent(event);
	}

	public void saveState(Bundle outState) {
		renderer.nativeSaveState(outState);
	}

	public void restoreState(Bundle inState) {
		renderer.nativeRestoreState(inState);
	}

	public void flushSaves() {
		// Only flushes when something is stored under SAVE_MANAGER; that object must be a
		// CloudStorage.
		CloudStorage manager = (CloudStorage) jniManager.get(SAVE_MANAGER);
		if (manager != null) {
			manager.flush();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: if billing returns true for a request code, no listener after it is asked.
		for (ActivityResultListener listener : activityResultListeners) {
			if (listener.handleActivityResult(requestCode, resultCode, data))
				break;
		}
	}

}
