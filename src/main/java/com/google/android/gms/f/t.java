/*
 * Callback that keeps the task handed over by s. When a receives a Status, it passes that status,
 * a null value and the task on to ajo.a.
 */
package com.google.android.gms.f;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ajo;
import com.google.android.gms.internal.avi;
import com.google.android.gms.tasks.TaskCompletionSource;

final class t extends avi {
    private TaskCompletionSource a;

    t(s registerOperation, TaskCompletionSource task) {
        super();
        this.a = task;
    }

    @Override
    public final void a(Status status) {
        ajo.a(status, null, this.a);
    }
}
