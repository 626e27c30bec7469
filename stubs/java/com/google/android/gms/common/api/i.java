// Stand-in for Google Play services' GoogleApiClient (obfuscated name i): the handle a GoogleApi
// gives to the PendingResult calls; with no Play services it holds nothing.
package com.google.android.gms.common.api;

public class i {
    /** Connection callbacks (a type only here). */
    public interface b_2 {
    }

    /** Connection-failed listener (a type only here). */
    public interface c_2 {
    }
}
