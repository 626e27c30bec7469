package com.ixvotix.supersonic.interstitial;

import android.opengl.GLSurfaceView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixvotix.core.ZAdContext;
import com.ixvotix.core.interstitial.AndroidInterstitial;
import com.ixvotix.supersonic.SupersonicShowListener;
import com.ixvotix.supersonic.SupersonicVideoWrapper;
import com.zf3.core.CoreContext;
import com.zf3.core.ZLog;
import com.zf3.threads.ThreadManager;

public class SupersonicVideo extends AndroidInterstitial {
    private static final String TAG = "SupersonicVideo";

    /**
     * Passed to every show call, so playback callbacks reach this instance.
     */
    private final SupersonicInternalListener m_listener;
    private final ZAdContext m_zadContext;
    private boolean m_isValid = true;

    /**
     * Package-private; SupersonicVideoProvider creates it on the UI thread once a video request
     * succeeds.
     */
    SupersonicVideo(ZAdContext zadContext) {
        super(CoreContext.getInstance().getService(GLSurfaceView.class));

        this.m_listener = new SupersonicInternalListener();
        this.m_zadContext = zadContext;
    }

    /**
     * Nothing here sets the flag back, so after this call show always returns false.
     */
    public void invalidate() {
        this.m_isValid = false;
    }

    public boolean isValid() {
        return this.m_isValid && SupersonicVideoWrapper.getInstance().isReady();
    }

    /**
     * The order of checks decides which warning is logged: with no connection, the validity check
     * is never reached. A true result only means the show was queued.
     */
    protected boolean show() {
        if (!this.m_zadContext.hasInternetConnection()) {
            ZLog.warning(TAG, "Tried to show video, but there is no internet connection.");
            return false;
        }

        if (!this.isValid()) {
            ZLog.warning(TAG, "Tried to show video, but it is no longer valid.");
            return false;
        }

        ThreadManager threadManager = CoreContext.getInstance().getService(ThreadManager.class);
        if (threadManager == null) {
            ZLog.error(TAG, "Thread manager is not set.");
            return false;
        }

        ZLog.info(TAG, "Showing video...");
        threadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SupersonicVideoWrapper.getInstance().showInterstitial(SupersonicVideo.this.m_listener);
                    // Called only after the wrapper's show call returns without throwing; an
                    // exception goes to onInterstitialShowError instead.
                    SupersonicVideo.this.onInterstitialWillShow();
                } catch (Exception e) {
                    SupersonicVideo.this.onInterstitialShowError();
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    private class SupersonicInternalListener implements SupersonicShowListener {
        @Override
        public void onInterstitialStarted() {
            // Nothing to do when the video starts.
        }

        @Override
        public void onInterstitialEnded() {
            SupersonicVideo.this.onInterstitialClosed(true);
        }

        @Override
        public void onInterstitialClicked() {
            SupersonicVideo.this.onInterstitialPressed();
        }

        @Override
        public void onInterstitialError(IronSourceError error) {
            SupersonicVideo.this.onInterstitialShowError();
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
