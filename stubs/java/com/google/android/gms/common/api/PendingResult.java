// Stand-in for Google Play services' PendingResult: here every request is answered at once, so it
// holds its result from the start.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** The result (never blocks here). */
    public R await() {
        return result;
    }
}
