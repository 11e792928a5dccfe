/*
 * Completes a TaskCompletionSource from a Status: success codes finish it with null, and any other
 * code fails it with an ApiException wrapping that Status.
 */
package wearable.impl;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.TaskCompletionSource;

final class StatusCompleter implements BaseImplementation.ResultHolder {

    final TaskCompletionSource completer;

    @Override
    public final void a(Object obj) {
        // obj must be a Status, or this cast throws ClassCastException.
        Status status = (Status) obj;
        int statusCode = status.m();
        // Status code 4001 counts as success as well as 0.
        if (statusCode != 0 && statusCode != 4001) {
            // For example, code 13 reaches setFailure.
            setFailure(status);
            return;
        }
        this.completer.c(null);
    }

    public final void setFailure(Status status) {
        this.completer.b(new ApiException(status));
    }

    StatusCompleter(TaskCompletionSource completer) {
        this.completer = completer;
    }
}
