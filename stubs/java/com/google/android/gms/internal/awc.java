// Stand-in for Google Play services' SafetyNet service client (obfuscated name awc). Play services
// is absent, so the service is local: it answers a callback registration with a success Status.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.internal.bq;

public class awc implements a_2.f {
    private final avm service = new avm() {
        @Override
        public void a(avi callbacks) {
            callbacks.a(new Status(ConnectionResult.SUCCESS));
        }

        @Override
        public void a() {
        }
    };

    /**
     * Every argument is ignored; no connection to Play services is made.
     */
    public awc(Context context, Looper looper, bq settings, i.b_2 connectionCallbacks,
            i.c_2 onConnectionFailedListener) {
    }

    /** The connected service. */
    public avm r() {
        return service;
    }
}
