// Stand-in for Google Play services' task API call (obfuscated name ajn): work run against a
// service client that completes the given TaskCompletionSource.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ajn {
    protected abstract void a(a_2.c_2 client, TaskCompletionSource task);

    /** Runs the call against the client and gives its task (GoogleApi's entry point). */
    public final <T> Task<T> b(a_2.c_2 client) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        a(client, source);
        return source.getTask();
    }
}
