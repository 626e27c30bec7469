// Stand-in for Google Play services' Response (obfuscated name o): the value of a Task made from a
// PendingResult, holding its result for the subclass accessors.
package com.google.android.gms.common.api;

public class o<R extends Result> {
    private R result;

    /** The held result. */
    public R a() {
        return result;
    }

    /** Sets the held result. */
    public void a(R result) {
        this.result = result;
    }
}
