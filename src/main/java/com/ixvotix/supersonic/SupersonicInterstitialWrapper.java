/*
 * Singleton that adapts IronSource interstitials to request and show listeners held through weak
 * references. requestInterstitial answers at once when an ad is ready; otherwise it queues the
 * listener, schedules a 12-second timeout on the ad thread scheduler and starts a load unless one
 * is pending. SDK callbacks reach the inner listener installed by the constructor: load results
 * drain the whole request queue, and show events go to the single current show listener, cleared
 * on close or show failure. Each queued entry is answered at most once, because the timeout and
 * the load result both remove it before calling it.
 */
package com.ixvotix.supersonic;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ixvotix.core.ZAdContext;
import com.zf3.core.CoreContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SupersonicInterstitialWrapper
{


	/**
	 * Null listeners are ignored. Example: two requests while not ready both queue and each gets
	 * its own timeout, but only the first calls loadInterstitial because m_loading is then true;
	 * one ready callback answers both.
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
					// Without an ad context no timeout is scheduled, so the listener waits only
					// for a load result.
					adContext.getAdThreadScheduler().schedule(new RequestTooLongNotifier(requestListener), c_requestTimeoutInSeconds, TimeUnit.SECONDS);
				}
				// m_loading is cleared only by the ready and load-failed callbacks.
				if (!m_loading)
				{
					IronSource.loadInterstitial();
					m_loading = true;
				}
			}
		}
	}

	public boolean isReady()
	{
		return IronSource.isInterstitialReady();
	}

	public void showInterstitial(SupersonicShowListener showListener)
	{
		if (showListener != null)
		{
			// Both refusals carry code 510 and are reported synchronously on the caller's thread;
			// a stored show listener whose referent is still alive means a show is in progress.
			if (!isReady())
			{
				// just in case: drops a listener that is gone, never the one of a show on screen
				if (m_showListener != null && m_showListener.get() == null)
				{
					m_showListener = null;
				}

				showListener.onInterstitialError(new IronSourceError(510, "Interstitial is not available yet."));
			}
			else if (m_showListener != null)
			{
				showListener.onInterstitialError(new IronSourceError(510, "Interstitial is already been displayed."));
			}
			else
			{
				// Stored before showInterstitial so SDK callbacks fired during that call find the
				// listener.
				m_showListener = new WeakReference<SupersonicShowListener>(showListener);
				IronSource.showInterstitial();
			}
		}
	}

	/**
	 * Matches by identity, skips cleared references and removes only the first match. Returns true
	 * only if this call removed the entry, which lets RequestTooLongNotifier tell whether it, not
	 * a load result, owns the answer.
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
	 * Only the listener currently stored can clear itself; a different listener, or a stored
	 * reference whose referent is gone, leaves the field unchanged.
	 */
	public void removeShowListener(SupersonicShowListener showListener)
	{
		if (m_showListener == null)
		{
			return;
		}

		SupersonicShowListener oldListener = m_showListener.get();

		if (oldListener != null)
		{
			if (oldListener == showListener)
			{
				m_showListener = null;
			}
		}
	}

	public static SupersonicInterstitialWrapper getInstance()
	{
		return LazyHolder.s_instance;
	}

	/**
	 * Holder idiom: the instance, and with it the SDK listener registration, is built on the first
	 * getInstance call, and JVM class initialization ensures it is built once.
	 */
	private static class LazyHolder
	{
		private static final SupersonicInterstitialWrapper s_instance = new SupersonicInterstitialWrapper();
	}

	private SupersonicInterstitialWrapper()
	{
		IronSource.setInterstitialListener(new SupersonicInterstitialListener());
	}

	private class RequestTooLongNotifier implements Runnable
	{
		RequestTooLongNotifier(SupersonicRequestListener requester)
		{
			m_requester = new WeakReference<>(requester);
		}

		@Override
		public void run()
		{
			// A listener collected in the meantime gets nothing; the weak reference keeps the
			// pending task from holding it alive.
			SupersonicRequestListener javaRequestor = m_requester.get();
			if (javaRequestor != null)
			{
				if (removeRequestListener(javaRequestor))
				{
					javaRequestor.onInterstitialRequestFailed(new IronSourceError(509, "Request took too long."));
				}
			}
		}

		private final WeakReference<SupersonicRequestListener> m_requester;
	}

	private class SupersonicInterstitialListener implements InterstitialListener
	{
		@Override
		public void onInterstitialAdReady()
		{
			Log.i(TAG, "Supersonic interstitial ready.");
			m_loading = false;
			notifyListenersAboutRequestResults(true, null);
		}

		@Override
		public void onInterstitialAdLoadFailed(IronSourceError error)
		{
			Log.e(TAG, "Supersonic interstitial failed to load: " + error);
			m_loading = false;
			notifyListenersAboutRequestResults(false, error);
		}

		/**
		 * The queue is copied and cleared under the lock and listeners are called outside it. A
		 * listener that requests again from its callback therefore adds to the emptied queue, not
		 * to the list being iterated, and waits for the next result.
		 */
		private void notifyListenersAboutRequestResults(boolean success, IronSourceError error)
		{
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
					if (success)
					{
						listener.onInterstitialRequestSucceeded();
					}
					else
					{
						// A failure without an SDK error is reported with code 509.
						listener.onInterstitialRequestFailed(error != null ? error : new IronSourceError(509, "Ads are not available right now."));
					}
				}
			}
		}

		@Override
		public void onInterstitialAdOpened()
		{
			Log.i(TAG, "Supersonic interstitial open.");
		}

		@Override
		public void onInterstitialAdClosed()
		{
			Log.i(TAG, "Supersonic interstitial close.");

			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();

				if (showListener != null)
				{
					showListener.onInterstitialEnded();
				}
			}

			// Cleared even when the referent is gone, so a new show can start.
			m_showListener = null;
		}

		@Override
		public void onInterstitialAdShowSucceeded()
		{
			Log.i(TAG, "Supersonic interstitial shown.");

			// Does not clear m_showListener; only close and show failure end a show.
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
		public void onInterstitialAdShowFailed(IronSourceError error)
		{
			Log.e(TAG, "Supersonic interstitial failed to show: " + error);

			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();

				if (showListener != null)
				{
					showListener.onInterstitialError(error);
				}
			}

			m_showListener = null;
		}

		@Override
		public void onInterstitialAdClicked()
		{
			Log.i(TAG, "Supersonic interstitial clicked.");

			if (m_showListener != null)
			{
				SupersonicShowListener showListener = m_showListener.get();
				if (showListener != null)
				{
					showListener.onInterstitialClicked();
				}
			}
		}
	}

	private boolean m_loading;
	private WeakReference<SupersonicShowListener> m_showListener = null;
	private final List<WeakReference<SupersonicRequestListener>> m_requestListeners = new ArrayList<>();

	private static final String TAG = "SupersonicInterstitial";
	/**
	 * Seconds a queued request waits before RequestTooLongNotifier fails it with code 509.
	 */
	private static final long c_requestTimeoutInSeconds = 12;
}
