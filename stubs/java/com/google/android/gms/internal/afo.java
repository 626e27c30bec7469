// Stand-in for Google Play services' status-to-exception mapper (obfuscated name afo).
package com.google.android.gms.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class afo {
    /** The exception a failed status gives a Task. */
    public Exception a(Status status) {
        return new ApiException(status);
    }
}
