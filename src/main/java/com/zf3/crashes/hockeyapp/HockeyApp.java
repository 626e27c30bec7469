/*
 * Sets up crash reporting and usage metrics for one app id as soon as it is constructed, using the
 * activity held by CoreContext. Crashes upload without asking the user and carry the current user
 * id and a description fetched from native code. The instance subscribes to the default EventBus
 * so that each game-activity resume registers the crash manager again with the same listener. Call
 * cleanup to unsubscribe.
 */
package com.zf3.crashes.hockeyapp;

import android.app.Activity;

import com.zf3.core.CoreContext;
import com.zf3.core.events.GameActivityOnResumeCalled;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.metrics.MetricsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HockeyApp {
    private String userId;
    private final String appId;
    
    private CrashManagerListener crashListener;
    
    public HockeyApp(String appId, String userId) {
        this.appId = appId;
        
        // A null or empty userId leaves the field null, so reports carry no user id until
        // setUserId is called.
        if (userId != null && !userId.isEmpty()) {
            this.userId = userId;
        }
        
        crashListener = new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }

            @Override
            public String getUserID() {
                // Read when a crash is sent, so a later setUserId call shows up in reports.
                return HockeyApp.this.userId;
            }

            @Override
            public String getDescription() {
                return getLogMessages();
            }
        };
        
        final Activity activity = CoreContext.getInstance().getActivity();
        
        CrashManager.register(activity, this.appId, crashListener);
        EventBus.getDefault().register(this);
        MetricsManager.register(activity.getApplication(), this.appId);
        // The log setup gets the user id as it is now, so a later setUserId call only affects the
        // crash listener.
        HockeyAppLogs.init(activity, this.appId, this.userId, logFileName());
    }
    
    public String filesPath() {
        return Constants.FILES_PATH;
    }
    
    public String logFileName() {
        return "description_log.txt";
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    @Subscribe
    public void onApplicationDidResume(GameActivityOnResumeCalled ignored) {
        final Activity activity = CoreContext.getInstance().getActivity();
        // Registering again on every resume reuses the listener built in the constructor.
        CrashManager.register(activity, appId, crashListener);
    }
    
    public void cleanup() {
        EventBus.getDefault().unregister(this);
    }
    
    private native String getLogMessages();
}
