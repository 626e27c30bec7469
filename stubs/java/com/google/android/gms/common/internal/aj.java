// Stand-in for Google Play services' PendingResult-to-Task helper (obfuscated name aj).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.o;
import com.google.android.gms.internal.ajo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class aj {
    private aj() {
    }

    /**
     * A Task that succeeds with the response holding the result when its status is a success,
     * and fails with an ApiException of that status otherwise.
     */
    public static <R extends Result, T extends o<R>> Task<T> a(PendingResult<R> pending, T response) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        R result = pending.await();
        response.a(result);
        ajo.a(result.getStatus(), response, source);
        return source.getTask();
    }
}
