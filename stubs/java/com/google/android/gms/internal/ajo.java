// Stand-in for Google Play services' Status-to-Task helper (obfuscated name ajo).
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ajo {
    private static final afo MAPPER = new afo();

    private ajo() {
    }

    /** Completes the task with the result on a success status, else with an ApiException. */
    public static <T> void a(Status status, T result, TaskCompletionSource<T> task) {
        if (status.isSuccess()) {
            task.setResult(result);
        } else {
            task.setException(MAPPER.a(status));
        }
    }
}
