/*
 * Tracks whether the game activity is currently resumed by listening for pause and resume events
 * on the shared EventBus.
 */
package com.zf3.core;

import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import org.greenrobot.eventbus.Subscribe;

public class ActivityStateTracker
{
	/**
	 * Starts false, so an instance created after the activity resumed reports false until the next
	 * resume event.
	 */
	private boolean resumed = false;

	public ActivityStateTracker()
	{
		CoreContext.getInstance().getEventBus().register(this);
	}

	public boolean isResumed()
	{
		return resumed;
	}

	@Subscribe
	public void gameActivityOnPause(GameActivityOnPauseCalled event)
	{
		resumed = false;
	}

	@Subscribe
	public void gameActivityOnResume(GameActivityOnResumeCalled event)
	{
		resumed = true;
	}

	@Subscribe
	public void gameActivityOnDestroy(GameActivityOnDestroyCalled event)
	{
		// After unregistering, isResumed keeps returning its last value.
		CoreContext.getInstance().getEventBus().unregister(this);
	}
}
