// Stand-in for the Facebook Android SDK's LoginManager: logs in the one local account
// (Profile.LOCAL). With no Facebook app here, the login screen accepts at once: its result goes
// through the last registered CallbackManager as an activity result with REQUEST_CODE.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    /** Request code of the login's activity result. */
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    private CallbackManager callbackManager;
    private Set<String> pendingPermissions;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
        this.callbackManager = callbackManager;
    }

    /** Logs in with read permissions; all of them are granted. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new HashSet<>(permissions);
        if (callbackManager != null) {
            // Answered at once, during this call, where the SDK answers only after the login
            // activity returns.
            callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
        }
    }

    /** Logs out: no current token or profile. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The login screen's result: RESULT_CANCELED cancels, RESULT_OK with a login in progress makes a
     * new token current, reports it, then makes the local profile current; else an error.
     */
    public void onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        Set<String> permissions = pendingPermissions;
        pendingPermissions = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || permissions == null) {
            callback.onError(new FacebookException("No login in progress."));
        } else {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), Profile.LOCAL.getId(), permissions, Collections.emptySet());
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            Profile.setCurrentProfile(Profile.LOCAL);
        }
    }
}
