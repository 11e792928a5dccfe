/*
 * Turns a Status into a call on a TaskCompletionSource. A code of 0 from m() passes Boolean.TRUE
 * to c, 4002 passes Boolean.FALSE to c, and any other code is wrapped in an ApiException passed to
 * b.
 */
package wearable.impl;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.TaskCompletionSource;

final class BooleanResultCallback implements BaseImplementation.ResultHolder {
    final TaskCompletionSource taskSource;

    @Override
    public final void a(Object obj) {
        Status status = (Status) obj;
        int m = status.m();
        if (m == 0) {
            taskSource.c(Boolean.TRUE);
        } else if (m == 4002) {
            taskSource.c(Boolean.FALSE);
        } else {
            handleStatus(status);
        }
    }

    public final void handleStatus(Status status) {
        taskSource.b(new ApiException(status));
    }

    BooleanResultCallback(TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }
}
