// Stand-in for Google Play services' SafetyNet service interface (obfuscated name avm).
package com.google.android.gms.internal;

public interface avm {
    /** Registers the callbacks (safe-browsing start); answers on them with a Status. */
    void a(avi callbacks);

    /** Ends what a(avi) started. */
    void a();
}
