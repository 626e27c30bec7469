// Stand-in for Google Play services' ConnectionResult: the status codes used here.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    /** Google Play services is not installed: the answer to every request that needs it. */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
