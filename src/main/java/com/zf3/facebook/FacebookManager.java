/*
 * Connects Facebook login and Graph API user queries to native code, identified by nativeHandle.
 * Login results come in through the callback manager, which is fed activity results from the
 * EventBus, and go to onLoggedIn, onLogInCanceled or onLogInFailed. A token already cached at
 * construction is reported at once with fromCache true. Profile changes and user-data responses
 * are parsed and passed to native callbacks. cleanup unsubscribes, stops profile tracking and sets
 * the handle to zero.
 */
package com.zf3.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zf3.core.CoreContext;
import com.zf3.core.events.ActivityResultReceived;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * Volatile so that the zero written by cleanup is seen by callbacks that read it later on any
     * thread.
     */
    private volatile long nativeHandle;
    
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    public FacebookManager(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        
        // Must exist before registerCallback below and before onActivityResult forwards results
        // into it.
        callbackManager = CallbackManager.Factory.create();
        
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A null current profile is skipped, so native code is told only about profiles
                // that exist.
                if (currentProfile != null) {
                    onProfileLoaded(FacebookManager.this.nativeHandle, currentProfile.getId(), currentProfile.getName());
                }
            }
        };
        
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(false, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                onLogInCanceled(FacebookManager.this.nativeHandle);
            }

            @Override
            public void onError(FacebookException exception) {
                String errorMessage = exception.getMessage();
                // An exception without a message gets fixed text, so native code never receives a
                // null message.
                onLogInFailed(FacebookManager.this.nativeHandle, errorMessage == null ? "Unknown exception." : errorMessage);
            }
        });
        
        // An existing session is reported during construction, before any login call.
        if (AccessToken.getCurrentAccessToken() != null) {
            handleLoginResult(true, AccessToken.getCurrentAccessToken());
        }
        
        // Without this registration onActivityResult never runs, and login results never reach
        // callbackManager.
        EventBus.getDefault().register(this);
    }
    
    public void cleanup() {
        EventBus.getDefault().unregister(this);
        profileTracker.stopTracking();
        // Callbacks that fire after this pass 0 as the handle.
        nativeHandle = 0;
    }

    public void login(String[] readPermissions) {
        // Arrays.asList throws on a null array, so callers must pass an array, even an empty one.
        LoginManager.getInstance().logInWithReadPermissions(CoreContext.getInstance().getActivity(), Arrays.asList(readPermissions));
    }
    
    public void logout() {
        LoginManager.getInstance().logOut();
    }
    
    /**
     * Flattened copy of a Graph user JSON object that is handed to native code. Missing string
     * fields become empty strings through optString, and nested friends are parsed recursively
     * into the same type.
     */
    class UserData {
        String id;
        String name;
        String email;
        String gender;
        String firstName;
        String lastName;
        double timezone;
        String link;
        String locale;
        int minimalAge;
        int maximalAge;
        boolean hasPicture;
        List<UserData> friends;
        
        UserData(JSONObject data) {
            id = data.optString("id");
            name = data.optString("name");
            email = data.optString("email");
            gender = data.optString("gender");
            firstName = data.optString("first_name");
            lastName = data.optString("last_name");
            // Falls back to 0 when the timezone is missing or not a number.
            timezone = data.optDouble("timezone", 0);
            link = data.optString("link");
            locale = data.optString("locale");
            friends = new ArrayList<>();
            
            final JSONObject picture = data.optJSONObject("picture");
            if (picture != null) {
                final JSONObject asset = picture.optJSONObject("data");
                if (asset != null) {
                    // hasPicture is true only when picture.data exists and is_silhouette is false
                    // or absent. Otherwise it stays false.
                    hasPicture = !asset.optBoolean("is_silhouette", false);
                }
            }
            
            final JSONObject friendsMap = data.optJSONObject("friends");
            if (friendsMap != null) {
                final JSONArray friendsData = friendsMap.optJSONArray("data");
                if (friendsData != null) {
                    // Array entries that are not JSON objects are skipped and do not stop the
                    // loop.
                    for (int i = 0; i < friendsData.length(); i++) {
                        final JSONObject friendData = friendsData.optJSONObject(i);
                        if (friendData != null) {
                            friends.add(new UserData(friendData));
                        }
                    }
                }
            }
            
            // Without age_range both ages stay 0. With it, a missing min gives 0 and a missing max
            // gives 100, so {"min":21} yields 21 to 100.
            final JSONObject ageRange = data.optJSONObject("age_range");
            if (ageRange != null) {
                minimalAge = ageRange.optInt("min", 0);
                maximalAge = ageRange.optInt("max", 100);
            }
        }
    }
    
    /**
     * Builds a request for one user id with a fixed field list that leaves out friends. Its
     * callback reports through userDataUpdated or userDataRequestFailed.
     */
    private GraphRequest buildUserDataRequest(String userId) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final Bundle params = new Bundle();
        params.putString("fields", "id,name,first_name,last_name,email,picture,gender,timezone,age_range,link,locale");
        return new GraphRequest(accessToken, userId, params, null, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A Graph error is checked first. A response without a JSON body counts as a
                // failure too.
                if (response.getError() != null) {
                    userDataRequestFailed(nativeHandle, response.getError().getErrorMessage());
                } else {
                    final JSONObject data = response.getJSONObject();
                    if (data == null) {
                        userDataRequestFailed(nativeHandle, "Empty response received.");
                    } else {
                        final UserData userData = new UserData(data);
                        userDataUpdated(nativeHandle, userData);
                    }
                }
            }
        });
    }
    
    /**
     * With no current token, failure is reported right away through the native callback and no
     * request is sent.
     */
    public void requestUserData(String userId) {
        if (AccessToken.getCurrentAccessToken() == null) {
            userDataRequestFailed(nativeHandle, "You should login before making any requests.");
            return;
        }
        final GraphRequest userDataRequest = buildUserDataRequest(userId);
        userDataRequest.executeAsync();
    }
    
    /**
     * All ids go out in one batch, but each request keeps its own callback, so native code gets
     * one update or failure per id.
     */
    public void batchRequestUsersData(String[] userIds) {
        if (AccessToken.getCurrentAccessToken() == null) {
            userDataRequestFailed(nativeHandle, "You should login before making any requests.");
            return;
        }
        final GraphRequestBatch batch = new GraphRequestBatch();
        for (String userId : userIds) {
            batch.add(buildUserDataRequest(userId));
        }
        batch.executeAsync();
    }
    
    /**
     * Unlike requestUserData, this asks for friends as well and reports through selfDataUpdated.
     */
    public void requestCurrentUserData() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            userDataRequestFailed(nativeHandle, "You should login before making any requests.");
            return;
        }
        final GraphRequest currentUserDataRequest = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject userData, GraphResponse response) {
                        if (response.getError() != null) {
                            userDataRequestFailed(nativeHandle, response.getError().getErrorMessage());
                        } else if (userData == null) {
                            userDataRequestFailed(nativeHandle, "Empty response received.");
                        } else {
                            final UserData parsedUserData = new UserData(userData);
                            selfDataUpdated(nativeHandle, parsedUserData);
                        }
                    }
                });
        // The field list is set after newMeRequest builds the request, which is still before
        // execution, so it takes effect.
        final Bundle params = new Bundle();
        params.putString("fields", "id,name,first_name,last_name,friends,email,picture,gender,timezone,age_range,link,locale");
        currentUserDataRequest.setParameters(params);
        currentUserDataRequest.executeAsync();
    }
    
    @Subscribe
    public void onActivityResult(ActivityResultReceived message) {
        // Passes activity results to the SDK so that the login callback registered in the
        // constructor can fire.
        callbackManager.onActivityResult(message.requestCode, message.resultCode, message.data);
    }
    
    /**
     * Converts the permission sets to arrays for JNI. Login is reported before the profile, so
     * native code learns of the session first. Later profile changes arrive through
     * profileTracker.
     */
    private void handleLoginResult(boolean fromCache, AccessToken accessToken) {
        final Set<String> grantedPermissions = accessToken.getPermissions();
        final Set<String> deniedPermissions = accessToken.getDeclinedPermissions();
        final String[] grantedPermissionsArray = grantedPermissions.toArray(new String[grantedPermissions.size()]);
        final String[] deniedPermissionsArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        onLoggedIn(nativeHandle, fromCache, accessToken.getToken(), grantedPermissionsArray, deniedPermissionsArray);
        
        final Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            onProfileLoaded(nativeHandle, profile.getId(), profile.getName());
        }
    }
    
    /**
     * Native callbacks each receive the handle so native code can find the object that owns them.
     */
    private native void onLoggedIn(long nativeHandle, boolean fromCache, String token, String[] grantedPermissions, String[] deniedPermissions);
    private native void onLogInFailed(long nativeHandle, String message);
    private native void onLogInCanceled(long nativeHandle);
    private native void onProfileLoaded(long nativeHandle, String userId, String userName);
    
    private native void userDataUpdated(long nativeHandle, UserData userData);
    private native void selfDataUpdated(long nativeHandle, UserData userData);
    private native void userDataRequestFailed(long nativeHandle, String errorMessage);
}
