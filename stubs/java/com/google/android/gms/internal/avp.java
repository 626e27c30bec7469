// Stand-in for Google Play services' SafetyNet API (obfuscated name avp). Every request needs
// Google's servers through Play services, which is absent: each answers at once with the status
// ConnectionResult.SERVICE_MISSING and an empty result. (Inside, the simple names
// i, h, j, a_2, b_2, d_2, f_2 are f's nested types.)
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.f.f;

import java.util.Collections;
import java.util.List;

public class avp implements f {
    private static final Status MISSING =
            new Status(ConnectionResult.SERVICE_MISSING, "Google Play services is missing");

    /** URL check (codes: threat types; kind: the lookup kind). */
    public static PendingResult<f.h> a(com.google.android.gms.common.api.i client, String text, int kind, String extra, int... codes) {
        return new PendingResult<f.h>(new f.h() {
            public Status getStatus() { return MISSING; }
            public String a() { return null; }
            public List<com.google.android.gms.f.d_2> b() { return Collections.emptyList(); }
        });
    }

    /** Attestation of the data. */
    public static PendingResult<f.b_2> a(com.google.android.gms.common.api.i client, byte[] data, String text) {
        return new PendingResult<f.b_2>(new f.b_2() {
            public Status getStatus() { return MISSING; }
            public String a() { return null; }
        });
    }

    private static PendingResult<f.j> flag() {
        return new PendingResult<f.j>(new f.j() {
            public Status getStatus() { return MISSING; }
            public boolean a() { return false; }
        });
    }

    @Override
    public PendingResult<f.j> a(com.google.android.gms.common.api.i client) {
        return flag();
    }

    @Override
    public PendingResult<f.j> b(com.google.android.gms.common.api.i client) {
        return flag();
    }

    @Override
    public PendingResult<f.f_2> a(com.google.android.gms.common.api.i client, String text) {
        return new PendingResult<f.f_2>(new f.f_2() {
            public Status getStatus() { return MISSING; }
            public String a() { return null; }
        });
    }

    @Override
    public PendingResult<f.h> a(com.google.android.gms.common.api.i client, String text, String extra, int... codes) {
        return a(client, text, 3, extra, codes);
    }

    @Override
    public PendingResult<f.h> a(com.google.android.gms.common.api.i client, String text, int... codes) {
        return a(client, text, 3, null, codes);
    }

    @Override
    public PendingResult<f.h> a(com.google.android.gms.common.api.i client, List<Integer> codes, String text) {
        // The codes list is dropped here, unlike the real API, which sends it.
        return a(client, text, 3, null);
    }

    @Override
    public PendingResult<f.b_2> a(com.google.android.gms.common.api.i client, byte[] data) {
        return a(client, data, null);
    }

    @Override
    public PendingResult<f.d_2> c(com.google.android.gms.common.api.i client) {
        return new PendingResult<f.d_2>(new f.d_2() {
            public Status getStatus() { return MISSING; }
            public List<com.google.android.gms.f.a_2> a() { return Collections.emptyList(); }
            public long b() { return 0L; }
        });
    }

    /** No local check without Play services. */
    @Override
    public boolean a(Context context) {
        return false;
    }

    /** No local check without Play services. */
    @Override
    public boolean a(String text, int... codes) {
        return false;
    }
}
