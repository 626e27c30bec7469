// Stand-in for Google Play services' SafetyNet service callbacks (obfuscated name avi).
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

public abstract class avi {
    /** The service's answer to a call. */
    public abstract void a(Status status);
}
