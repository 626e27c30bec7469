/*
 * Singleton that adapts IronSource rewarded video to the same request and show listener interfaces
 * as interstitials, holding listeners through weak references. It never starts a load: queued
 * request listeners are answered only by the SDK's availability-changed callback or by a 12-second
 * timeout. Readiness is cached in an AtomicBoolean, written by that callback and by a refresh that
 * isReady queues on the UI thread. Show events go to the single current show listener, which is
 * cleared on close or show failure; rewards are only logged.
 */
package com.ixvotix.supersonic;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixvotix.core.ZAdContext;
import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SupersonicVideoWrapper 
{
	/**
	 * There is no loading flag and no load call here; a queued listener is answered by the next
	 * availability change, true or false, or by the timeout.
	 */
	public void requestInterstitial(SupersonicRequestListener requestListener) 
	{
		if (requestListener != null)
		{
			if (isReady())
			{
				requestListener.onInterstitialRequestSucceeded();
			}
			else 
			{
				synchronized (m_requestListeners)
				{
					m_requestListeners.add(new WeakReference<>(requestListener));
				}
				
				ZAdContext adContext = CoreContext.getInstance().getService(ZAdContext.class);
				if (adContext != null)
				{
					adContext.getAdThreadScheduler().schedule(new RequestTooLongNotifier(requestListener), c_requestTimeoutInSeconds, TimeUnit.SECONDS);
				}
			}
		}
	}
	
	/**
	 * Refusals carry code 510 and are reported synchronously; a stored show listener whose
	 * referent is still alive means a video is in progress.
	 */
	public void showInterstitial(SupersonicShowListener showListener) 
	{
		if (showListener != null)
		{
			if (!isReady())
			{
				// just in case: drops a listener that is gone, never the one of a show on screen
				if (m_showListener != null && m_showListener.get() == null)
				{
					m_showListener = null;
				}

				showListener.onInterstitialError(new IronSourceError(510, "Video is not available yet."));
			}
			else if (m_showListener != null)
			{
				showListener.onInterstitialError(new IronSourceError(510, "Video is already been displayed."));
			}
			else
			{
				m_showListener = new WeakReference<SupersonicShowListener>(showListener);
				// The listener is stored first so callbacks fired during showRewardedVideo find
				// it.
				IronSource.showRewardedVideo();
			}
		}
	}
	
	/**
	 * Queues an availability check on the UI thread and returns the cached flag. runOnUiThread
	 * runs the check at once when already on the UI thread, so only there does the result reflect
	 * the SDK's current answer; from other threads it is the value from an earlier check or
	 * availability callback. Needs an activity in CoreContext.
	 */
	public boolean isReady()
	{
		CoreContext.getInstance().getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_isReady.set(IronSource.isRewardedVideoAvailable());
			}
		});

		return m_isReady.get();
	}
	
	/**
	 * Identity match on live references; true only when this call removed the entry, so the
	 * timeout fails a listener only if no availability change has drained the queue first.
	 */
	public boolean removeRequestListener(SupersonicRequestListener requestListener) 
	{
		synchronized (m_requestListeners) 
		{
			WeakReference<SupersonicRequestListener> savedListenerRef = null;

			for (WeakReference<SupersonicRequestListener> listenerRef : m_requestListeners) 
			{
				SupersonicRequestListener listener = listenerRef.get();

				if (listener != null) 
				{
					if (listener == requestListener) 
					{
						savedListenerRef = listenerRef;
						break;
					}
				}
			}
		
			return savedListenerRef != null && m_requestListeners.remove(savedListenerRef);
		}
	}

	/**
	 * Only the listener currently stored can clear itself; any other listener is ignored.
	 */
	public void removeShowListener(SupersonicShowListener interstitialListener)
	{
		if (m_showListener == null)
		{
			return;
		}

		SupersonicShowListener oldListener = m_showListener.get();
		
		if (oldListener != null)
		{
			if (oldListener == interstitialListener)
			{
				m_showListener = null;
			}
		}
	}
	
	public static SupersonicVideoWrapper getInstance()
	{
		return LazyHolder.s_instance;
	}
	
	/**
	 * Holder idiom: the rewarded video listener is installed in the SDK on the first getInstance
	 * call, once per class initialization.
	 */
	private static class LazyHolder
	{				
		private static final SupersonicVideoWrapper s_instance = new SupersonicVideoWrapper();
	}
	
	private SupersonicVideoWrapper()
	{
		IronSource.setRewardedVideoListener(new SupersonicVideoListener());
	}

	private class RequestTooLongNotifier implements Runnable
	{
		private final WeakReference<SupersonicRequestListener> m_requester;
		
		RequestTooLongNotifier(SupersonicRequestListener requester)
		{
			m_requester = new WeakReference<>(requester);
		}
		
		@Override
		public void run()
		{
			// Fails the requester with code 509 only while it is still queued; a listener
			// collected meanwhile is skipped.
			SupersonicRequestListener javaRequestor = m_requester.get();
			if (javaRequestor != null)
			{
				if (removeRequestListener(javaRequestor))
				{
					javaRequestor.onInterstitialRequestFailed(new IronSourceError(509, "Request took too long."));
				}
			}
		}
	}

	/**
	 * Translates SDK callbacks: opened becomes onInterstitialStarted, closed onInterstitialEnded,
	 * show failure onInterstitialError and click onInterstitialClicked; started, ended and
	 * rewarded are only logged.
	 */
	private class SupersonicVideoListener implements RewardedVideoListener
	{
		@Override
		public void onRewardedVideoAdOpened()
		{
			ZLog.debug(TAG, "Supersonic video has been opened.");
			
			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();
				if (showListener != null)
				{
					showListener.onInterstitialStarted();
				}
			}
		}

		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error)
		{
			ZLog.debug(TAG, "There was an error while showing Supersonic video : " + error);
			
			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();
				if (showListener != null)
				{
					showListener.onInterstitialError(error);
				}
			}
			
			// Cleared after notifying, so a failed show leaves the wrapper free for another
			// showInterstitial.
			m_showListener = null;
		}

		@Override
		public void onRewardedVideoAdClicked(Placement placement)
		{
			ZLog.debug(TAG, "Supersonic video has been clicked.");

			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();
				if (showListener != null)
				{
					showListener.onInterstitialClicked();
				}
			}
		}

		@Override
		public void onRewardedVideoAdClosed()
		{
			ZLog.debug(TAG, "Supersonic video has been closed.");
			
			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();
				if (showListener != null)
				{
					showListener.onInterstitialEnded();
				}
			}
			
			m_showListener = null;
		}

		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available)
		{
			ZLog.debug(TAG, "Supersonic video " + (available ? "became available." : "is no longer available."));

			// The cache is updated before listeners are notified, so a listener calling isReady in
			// its callback sees the new value.
			m_isReady.set(available);
			
			// Copy and clear under the lock, then notify outside it, so a listener requesting
			// again from its callback lands in the emptied queue and waits for the next change.
			List<WeakReference<SupersonicRequestListener>> listeners;
			
			synchronized (m_requestListeners)
			{
				listeners = new ArrayList<>(m_requestListeners);
				m_requestListeners.clear();
			}
			
			for (WeakReference<SupersonicRequestListener> listenerRef : listeners)
			{
				SupersonicRequestListener listener = listenerRef.get();
				if (listener != null)
				{
					if (available)
					{
						listener.onInterstitialRequestSucceeded();
					}
					else 
					{
						// Every queued listener fails with 509 when availability turns false,
						// including those that queued while the video was already unavailable.
						listener.onInterstitialRequestFailed(new IronSourceError(509, "Ads are no longer available."));
					}
				}
			}
		}

		@Override
		public void onRewardedVideoAdStarted()
		{
			ZLog.debug(TAG, "Supersonic video has started.");
		}

		@Override
		public void onRewardedVideoAdEnded()
		{
			ZLog.debug(TAG, "Supersonic video has ended.");
		}

		@Override
		public void onRewardedVideoAdRewarded(Placement placement)
		{
			ZLog.debug(TAG, "Supersonic video has a reward, but we don't use it.");
		}
	}
	
	private WeakReference<SupersonicShowListener> m_showListener = null;
	private final List<WeakReference<SupersonicRequestListener>> m_requestListeners = new ArrayList<>();
	/**
	 * Starts false, so isReady reports not ready until a check or an availability callback sets
	 * it.
	 */
	private AtomicBoolean m_isReady = new AtomicBoolean(false);

	private static final String TAG = "SupersonicVideoWrapper";
	/**
	 * Seconds a queued request waits before RequestTooLongNotifier fails it with code 509.
	 */
	private static final long c_requestTimeoutInSeconds = 12;
}
