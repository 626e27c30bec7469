/*
 * Starts the IronSource SDK once an advertising id, or a user id from setUserId, is known, and
 * forwards the game activity's pause and resume to the SDK. initialize creates the single instance
 * only when a ZAdContext service exists. The constructor registers that instance on the ad event
 * bus for advertising id updates and on the core event bus for lifecycle events. setUserId, the id
 * update event and the constructor all funnel into tryToInitSuperSonic, whose flag lets the SDK
 * init be queued on the UI thread at most once, and s_instance is never cleared, so at most one
 * instance is created.
 */
package com.ixvotix.supersonic;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ixvotix.core.AdvertisingId;
import com.ixvotix.core.ZAdContext;
import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupersonicInitializer
{
	/**
	 * Synchronized on the class, as setUserId is, so a concurrent setUserId either only stores its
	 * id or sees the finished instance. A missing ad context leaves s_instance null so a later
	 * call can retry. A missing activity still stores the instance, after which every call only
	 * warns.
	 */
	public synchronized static void initialize()
	{
		if (s_instance != null)
		{
			ZLog.warning(TAG, "Supersonic SDK is already initialized.");
		}
		else
		{
			ZAdContext adContext = CoreContext.getInstance().getService(ZAdContext.class);

			if (adContext == null)
			{
				ZLog.warning(TAG, "Supersonic SDK can't be initialized because there is no ad context.");
			}
			else
			{
				s_instance = new SupersonicInitializer(adContext);
			}
		}
	}

	/**
	 * Allows to replace advertising id with any other id. An id set before initialize is kept
	 * until the instance exists.
	 * @param userId The user id you want to set.
	 */
	public synchronized static void setUserId(String userId)
	{
		// The stored id takes precedence over the advertising id in tryToInitSuperSonic; once
		// initialization has started, a new id is still stored but never reaches the SDK.
		s_userId = userId;
		if (s_instance != null)
		{
			s_instance.tryToInitSuperSonic();
		}
	}

	/**
	 * Runs on the main thread; each update retries initialization, which returns at once after the
	 * first start.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdvertisingIdUpdated(AdvertisingId.Updated event)
	{
		tryToInitSuperSonic();
	}

	@Subscribe
	public void onMainActivityPaused(GameActivityOnPauseCalled event)
	{
		Activity activity = CoreContext.getInstance().getActivity();

		if (activity != null)
		{
			IronSource.onPause(activity);
		}
	}

	@Subscribe
	public void onMainActivityResumed(GameActivityOnResumeCalled event)
	{
		Activity activity = CoreContext.getInstance().getActivity();

		if (activity != null)
		{
			IronSource.onResume(activity);
		}
	}

	/**
	 * Stops the pause and resume forwarding by unregistering from the core event bus.
	 */
	@Subscribe
	public void onMainActivityDestroyed(GameActivityOnDestroyCalled event) {
		CoreContext.getInstance().getEventBus().unregister(this);
	}

	private SupersonicInitializer(final ZAdContext adContext)
	{
		ZLog.info(TAG, "Initializing Supersonic SDK...");
		final Activity activity = CoreContext.getInstance().getActivity();

		if (activity == null)
		{
			ZLog.error(TAG, "SupersonicInitializer: activity is not set.");
		}
		else
		{
			// Debug mode routes SDK logs into ZLog with the SDK's tag in the tag.
			if (adContext.isDebug()) {
				IronSource.setLogListener(new LogListener()
				{
					@Override
					public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel)
					{
						ZLog.debug("Supersonic_" + tag.toString(), message);
					}
				});
				IronSource.setAdaptersDebug(true);
				IntegrationHelper.validateIntegration(activity);
			}

			// Registering on the ad bus before the advertising id check means an id that arrives
			// after the check still triggers an attempt through onAdvertisingIdUpdated.
			adContext.getAdEventBus().register(this);

			if (adContext.getAdvertisingId() != null)
			{
				tryToInitSuperSonic();
			}
			// Lifecycle forwarding is set up only when an activity existed at construction.
			CoreContext.getInstance().getEventBus().register(this);
		}
	}

	private synchronized void tryToInitSuperSonic()
	{
		if (m_initializationStarted)
		{
			return;
		}

		ZAdContext adContext = CoreContext.getInstance().getService(ZAdContext.class);

		if (adContext == null)
		{
			ZLog.warning(TAG, "Supersonic SDK can't be initialized because there is no ad context.");
		}
		else
		{
			// The SDK itself is initialized on the UI thread.
			Activity activity = CoreContext.getInstance().getActivity();

			if (activity == null)
			{
				ZLog.error(TAG, "Supersonic SDK can't be initialized because activity is not set.");
			}
			else
			{
				// Example: after setUserId("abc"), "abc" goes to the SDK even if an advertising id
				// exists; with neither id, a warning is logged and the flag stays false, so a
				// later event or setUserId can retry.
				final String advertisingId = s_userId != null ? s_userId : adContext.getAdvertisingId();
				if (advertisingId == null)
				{
					ZLog.warning(TAG, "Can't initialize Supersonic - aAdvertising id is empty!");
				}
				else
				{
					// The flag is set before the Runnable is queued, so a call arriving before the
					// UI thread runs it returns early instead of queuing a second init.
					m_initializationStarted = true;
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							IronSource.setUserId(advertisingId);
							// The activity is looked up again on the UI thread; one init call
							// registers offerwall, interstitial and rewarded video units.
							IronSource.init(CoreContext.getInstance().getActivity(), "6768ea35", IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
						}
					});
				}
			}
		}
	}

	/**
	 * Guard read and written only inside the synchronized tryToInitSuperSonic.
	 */
	private boolean m_initializationStarted = false;
	private static String s_userId;
	private static SupersonicInitializer s_instance;
	private static final String TAG = "SupersonicInitializer";
}
