package com.ixvotix.supersonic.interstitial;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixvotix.core.ZAdContext;
import com.ixvotix.supersonic.SupersonicRequestListener;
import com.ixvotix.supersonic.SupersonicVideoWrapper;
import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;
import com.zf3.threads.ThreadManager;

public class SupersonicVideoProvider implements SupersonicRequestListener {
    protected static final String TAG = "SupersonicVideoPrv";

    protected final ZAdContext m_zadContext;
    protected boolean m_requestIsActive = false;

    private SupersonicVideoProvider(ZAdContext zadContext) {
        this.m_zadContext = zadContext;
    }

    /**
     * Returns null when no ZAdContext service is registered in CoreContext.
     */
    public static SupersonicVideoProvider create() {
        ZAdContext zadContext = CoreContext.getInstance().getService(ZAdContext.class);

        return zadContext != null ? new SupersonicVideoProvider(zadContext) : null;
    }

    public void request() {
        if (this.m_requestIsActive) {
            ZLog.warning(TAG, "Tried to request new video, but it already being requested.");
            return;
        }

        // Checked before the flag is set, so a missing thread manager leaves no request marked
        // active and a later call can try again.
        ThreadManager threadManager = CoreContext.getInstance().getService(ThreadManager.class);
        if (threadManager == null) {
            ZLog.error(TAG, "Thread manager is no set.");
            return;
        }

        this.m_requestIsActive = true;

        // Captures this provider for the anonymous Runnable, where this would mean the Runnable
        // itself.
        final SupersonicVideoProvider listener = this;
        threadManager.execute(new Runnable() {
            @Override
            public void run() {
                SupersonicVideoWrapper.getInstance().requestInterstitial(listener);
            }
        });
    }

    /**
     * A pending request is failed with a local code 510, which also posts the failure
     * notification. cleanUp then runs unconditionally, removing the listener even if nothing was
     * pending.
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

        // Done first so that a repeated success is dropped by the flag check above. It also means
        // a missing thread manager ends the request without any notification.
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
                    // If building the video or notifying throws, native code gets a failure
                    // instead of a success.
                    SupersonicVideoProvider.this.notifyInterstitialRequestSucceeded(new SupersonicVideo(SupersonicVideoProvider.this.m_zadContext));
                } catch (Exception e) {
                    e.printStackTrace();
                    SupersonicVideoProvider.this.notifyInterstitialRequestFailed();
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
                SupersonicVideoProvider.this.notifyInterstitialRequestFailed();
            }
        });
    }

    protected void cleanUp() {
        this.m_requestIsActive = false;
        SupersonicVideoWrapper.getInstance().removeRequestListener(this);
    }

    protected native void notifyInterstitialRequestFailed();

    protected native void notifyInterstitialRequestSucceeded(SupersonicVideo interstitial);
}
