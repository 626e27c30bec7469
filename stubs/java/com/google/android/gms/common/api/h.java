// Stand-in for Google Play services' GoogleApi (obfuscated name h): builds the API's service client
// once and runs task calls against it.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.internal.bq;
import com.google.android.gms.internal.afo;
import com.google.android.gms.internal.ajn;
import com.google.android.gms.tasks.Task;

public class h<O> {
    private final i a = new i();
    private final a_2.f b;

    public h(Context context, a_2<O> api, O options, afo exceptionMapper) {
        this.b = api.a().a(context, context.getMainLooper(), new bq(), options, null, null);
    }

    /** The client handle for PendingResult calls. */
    public i d() {
        return a;
    }

    /** Runs a task call against the service client; its Task completes when the call says. */
    public <T> Task<T> a(ajn call) {
        return call.b(b);
    }
}
