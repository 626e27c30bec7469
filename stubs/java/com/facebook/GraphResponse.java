// Stand-in for the Facebook Android SDK's GraphResponse: a Graph request's JSON body or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject body;
    private final FacebookRequestError error;

    GraphResponse(JSONObject body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    /** The error, null on success. */
    public FacebookRequestError getError() {
        return error;
    }

    /** The JSON body, null on error. */
    public JSONObject getJSONObject() {
        return body;
    }
}
