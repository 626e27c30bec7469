package com.ixvotix.supersonic.interstitial;

import android.opengl.GLSurfaceView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixvotix.core.ZAdContext;
import com.ixvotix.core.interstitial.AndroidInterstitial;
import com.ixvotix.supersonic.SupersonicInterstitialWrapper;
import com.ixvotix.supersonic.SupersonicShowListener;
import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;
import com.zf3.threads.ThreadManager;

public class SupersonicInterstitial extends AndroidInterstitial {
    private static final String TAG = "SupersonicInterstitial";

    /**
     * The one listener passed to every showInterstitial call, so every show callback from the
     * wrapper comes back to this instance.
     */
    private final SupersonicInternalListener m_listener;
    private final ZAdContext m_zadContext;
    private boolean m_isValid = true;

    /**
     * Package-private, so only SupersonicInterstitialProvider builds one, on the UI thread after a
     * successful request. The GLSurfaceView is looked up in CoreContext's service registry and
     * passed to the base class.
     */
    SupersonicInterstitial(ZAdContext zadContext) {
        super(CoreContext.getInstance().getService(GLSurfaceView.class));

        this.m_listener = new SupersonicInternalListener();
        this.m_zadContext = zadContext;
    }

    /**
     * This is one-way: nothing here sets the flag back to true.
     */
    public void invalidate() {
        this.m_isValid = false;
    }

    /**
     * Both must hold: the local flag, and readiness as reported by the shared wrapper. So an
     * instance can become invalid without being touched.
     */
    public boolean isValid() {
        return this.m_isValid && SupersonicInterstitialWrapper.getInstance().isReady();
    }

    /**
     * The checks run in order, so with no connection the validity check is never reached. A true
     * result only means the show task was queued; a failure inside that task is reported through
     * onInterstitialShowError instead.
     */
    protected boolean show() {
        if (!this.m_zadContext.hasInternetConnection()) {
            ZLog.warning(TAG, "Tried to show interstitial, but there is no internet connection.");
            return false;
        }

        if (!this.isValid()) {
            ZLog.warning(TAG, "Tried to show interstitial, but it is no longer valid.");
            return false;
        }

        ThreadManager threadManager = CoreContext.getInstance().getService(ThreadManager.class);
        if (threadManager == null) {
            ZLog.error(TAG, "Thread manager is not set.");
            return false;
        }

        ZLog.info(TAG, "Showing interstitial...");
        threadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SupersonicInterstitialWrapper.getInstance().showInterstitial(SupersonicInterstitial.this.m_listener);
                    // Reached only if showInterstitial returned without throwing.
                    SupersonicInterstitial.this.onInterstitialWillShow();
                } catch (Exception e) {
                    SupersonicInterstitial.this.onInterstitialShowError();
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    private class SupersonicInternalListener implements SupersonicShowListener {
        @Override
        public void onInterstitialStarted() {
            // Nothing to do when the interstitial starts.
        }

        @Override
        public void onInterstitialEnded() {
            SupersonicInterstitial.this.onInterstitialClosed(true);
        }

        @Override
        public void onInterstitialClicked() {
            SupersonicInterstitial.this.onInterstitialPressed();
        }

        @Override
        public void onInterstitialError(IronSourceError error) {
            SupersonicInterstitial.this.onInterstitialShowError();
        }
    }

    @Override
    protected native void notifyInterstitialError();

    @Override
    protected native void notifyInterstitialWasClosed(boolean userInteracted);

    @Override
    protected native void notifyInterstitialWasPressed();

    @Override
    protected native void notifyInterstitialWillBeShown();
}
