package com.google.android.gms.f;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bq;
import com.google.android.gms.internal.awc;

final class r extends com.google.android.gms.common.api.a_2.b_2 {
    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper, bq settings, Object options,
            com.google.android.gms.common.api.i.b_2 connectionCallbacks,
            com.google.android.gms.common.api.i.c_2 onConnectionFailedListener) {
        return new awc(context, looper, settings, connectionCallbacks, onConnectionFailedListener);
    }
}
