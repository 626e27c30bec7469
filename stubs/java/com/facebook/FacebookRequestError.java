// Stand-in for the Facebook Android SDK's FacebookRequestError: why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getErrorMessage() {
        return message;
    }
}
