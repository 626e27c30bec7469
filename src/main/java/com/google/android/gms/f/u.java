/*
 * Operation submitted by g.k. Its a method casts the client to awc and calls the no-argument a on
 * its r() result cast to avm.
 */
package com.google.android.gms.f;

import com.google.android.gms.internal.ajn;
import com.google.android.gms.internal.avm;
import com.google.android.gms.internal.awc;
import com.google.android.gms.tasks.TaskCompletionSource;

final class u extends ajn {
    u(g client) {
        super();
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.c_2 apiClient, TaskCompletionSource task) {
        ((avm) ((awc) apiClient).r()).a();
    }
}
