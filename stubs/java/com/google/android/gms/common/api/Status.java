// Stand-in for Google Play services' Status: a status code (ConnectionResult codes) and message.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public final class Status implements Result {
    private final int code;
    private final String message;

    public Status(int code) {
        this(code, null);
    }

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }

    /**
     * Only code 0 succeeds here, while Play services' Status counts any code at or below 0 as
     * success.
     */
    public boolean isSuccess() {
        return code == ConnectionResult.SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{code=" + code + ", message=" + message + "}";
    }
}
