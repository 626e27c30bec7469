/*
 * Base for interstitial suppliers that moves show, press, close and error events onto the GL
 * rendering thread. Each protected on* method wraps the matching abstract notify* method in a
 * Runnable and queues it on the GLSurfaceView. Subclasses therefore receive notify* calls on that
 * thread, in queue order, not on the thread that reported the event.
 */
package com.ixvotix.core.interstitial;

import android.opengl.GLSurfaceView;

/**
 * Interstitial supplier interface.
 */
public abstract class AndroidInterstitial
{
	public AndroidInterstitial(final GLSurfaceView glView)
	{
		m_glView = glView;
	}

	protected void onInterstitialWillShow()
	{
		m_glView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				notifyInterstitialWillBeShown();
			}
		});
	}

	protected void onInterstitialPressed()
	{
		m_glView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				notifyInterstitialWasPressed();
			}
		});
	}

	/**
	 * finished is final so the queued Runnable can capture it and hand it on unchanged.
	 */
	protected void onInterstitialClosed(final boolean finished)
	{
		m_glView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				notifyInterstitialWasClosed(finished);
			}
		});
	}

	protected void onInterstitialShowError()
	{
		m_glView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				notifyInterstitialError();
			}
		});
	}

	abstract protected void notifyInterstitialWillBeShown();
	abstract protected void notifyInterstitialWasPressed();
	abstract protected void notifyInterstitialWasClosed(boolean finished);
	abstract protected void notifyInterstitialError();

	private final GLSurfaceView m_glView;
}
