// Stand-in for the Facebook Android SDK's GraphRequest: answers on the main thread from the one
// local account (Profile.LOCAL): "me" or its id give the asked fields, other ids an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    /**
     * The httpMethod argument is ignored and no network request is made here, unlike the SDK,
     * which sends the request with that method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Executes asynchronously: the callback runs on the main looper. */
    public void executeAsync() {
        runOnMain(List.of(this));
    }

    static void runOnMain(List<GraphRequest> requests) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) {
                request.callback.onCompleted(request.respond());
            }
        });
    }

    /** Only the requested fields ("fields", default id,name) plus id; friends is an empty list. */
    private GraphResponse respond() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An access token is required to request this resource."));
        }
        String id = "me".equals(graphPath) ? accessToken.userId : graphPath;
        Profile account = Profile.LOCAL;
        // Any id but the local account's gives an error here, whereas the SDK asks the Graph API
        // for that object.
        if (!account.getId().equals(id)) {
            return new GraphResponse(null, new FacebookRequestError("Object with ID '" + graphPath + "' does not exist."));
        }
        Map<String, Object> user = new HashMap<>();
        user.put("id", account.getId());
        user.put("name", account.getName());
        user.put("first_name", account.firstName);
        user.put("last_name", account.lastName);
        user.put("email", "local.user@example.com");
        user.put("gender", "");
        user.put("timezone", 0);
        user.put("locale", "en_US");
        user.put("link", "https://www.facebook.com/" + account.getId());
        user.put("age_range", new JSONObject(Map.of("min", 21)));
        user.put("picture", new JSONObject(Map.of("data", new JSONObject(Map.of("is_silhouette", true)))));
        user.put("friends", new JSONObject(Map.of("data", new org.json.JSONArray())));
        String fields = parameters == null ? null : parameters.getString("fields");
        Map<String, Object> body = new LinkedHashMap<>();
        for (String field : ("id," + (fields == null ? "name" : fields)).split(",")) {
            Object value = user.get(field.trim());
            if (value != null) {
                body.put(field.trim(), value);
            }
        }
        return new GraphResponse(new JSONObject(body), null);
    }
}
