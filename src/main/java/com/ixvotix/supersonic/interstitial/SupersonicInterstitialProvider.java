package com.ixvotix.supersonic.interstitial;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixvotix.core.ZAdContext;
import com.ixvotix.supersonic.SupersonicInterstitialWrapper;
import com.ixvotix.supersonic.SupersonicRequestListener;
import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;
import com.zf3.threads.ThreadManager;

public class SupersonicInterstitialProvider implements SupersonicRequestListener {
    protected static final String TAG = "SupersonicStaticPrv";

    protected final ZAdContext m_zadContext;
    protected boolean m_requestIsActive = false;

    private SupersonicInterstitialProvider(ZAdContext zadContext) {
        this.m_zadContext = zadContext;
    }

    /**
     * Returns null when CoreContext has no ZAdContext service, so callers must check before use.
     */
    public static SupersonicInterstitialProvider create() {
        ZAdContext zadContext = CoreContext.getInstance().getService(ZAdContext.class);

        return zadContext != null ? new SupersonicInterstitialProvider(zadContext) : null;
    }

    /**
     * Calls the wrapper directly on the caller's thread. A second call while one is still pending
     * is only logged.
     */
    public void request() {
        if (this.m_requestIsActive) {
            ZLog.warning(TAG, "Tried to request new interstitial, but it already being requested.");
            return;
        }
        this.m_requestIsActive = true;
        SupersonicInterstitialWrapper.getInstance().requestInterstitial(this);
    }

    /**
     * With a request pending, this runs the failure path with a local code 510, so native code
     * hears of the failure. cleanUp then runs either way, so the listener is also removed when
     * nothing was pending.
     */
    public void cancel() {
        if (this.m_requestIsActive) {
            this.onInterstitialRequestFailed(new IronSourceError(510, "Request cancelled."));
        }

        this.cleanUp();
    }

    @Override
    public void onInterstitialRequestSucceeded() {
        if (!this.m_requestIsActive) {
            ZLog.warning(TAG, "Received successful response from Supersonic, but wasn't waiting for it.");
            return;
        }

        // Cleared before the thread-manager check, so a repeated success is dropped above. Without
        // a thread manager, the request still ends but no notification is posted.
        this.cleanUp();

        ThreadManager threadManager = CoreContext.getInstance().getService(ThreadManager.class);
        if (threadManager == null) {
            ZLog.error(TAG, "Thread manager is no set.");
            return;
        }

        threadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The interstitial is built here on the UI thread. If building it or notifying
                    // throws, native code is told the request failed instead.
                    SupersonicInterstitialProvider.this.notifyInterstitialRequestSucceeded(new SupersonicInterstitial(SupersonicInterstitialProvider.this.m_zadContext));
                } catch (Exception e) {
                    e.printStackTrace();
                    SupersonicInterstitialProvider.this.notifyInterstitialRequestFailed();
                }
            }
        });
    }

    @Override
    public void onInterstitialRequestFailed(IronSourceError error) {
        if (!this.m_requestIsActive) {
            ZLog.warning(TAG, "Received successful response from Supersonic, but wasn't waiting for it.");
            return;
        }

        this.cleanUp();

        ThreadManager threadManager = CoreContext.getInstance().getService(ThreadManager.class);
        if (threadManager == null) {
            ZLog.error(TAG, "Thread manager is no set.");
            return;
        }

        threadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SupersonicInterstitialProvider.this.notifyInterstitialRequestFailed();
            }
        });
    }

    protected void cleanUp() {
        this.m_requestIsActive = false;
        SupersonicInterstitialWrapper.getInstance().removeRequestListener(this);
    }

    protected native void notifyInterstitialRequestFailed();

    protected native void notifyInterstitialRequestSucceeded(SupersonicInterstitial interstitial);
}
