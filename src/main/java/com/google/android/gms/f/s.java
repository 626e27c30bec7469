/*
 * Operation submitted by g.j. Its a method casts the client to awc, wraps the task in a t
 * callback, and passes that callback to the r() result cast to avm.
 */
package com.google.android.gms.f;

import com.google.android.gms.internal.ajn;
import com.google.android.gms.internal.avm;
import com.google.android.gms.internal.awc;
import com.google.android.gms.tasks.TaskCompletionSource;

final class s extends ajn {
    s(g dataClient) {
        super();
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c_2 client, TaskCompletionSource task) {
        awc serviceClient = (awc)client;
        t registerCallback = new t(this, task);
        ((avm)serviceClient.r()).a(registerCallback);
    }
}
