// Stand-in for com.google.android.gms.common.internal.PendingResultUtil (Play services), with the
// member name its callers use: a = toTask, a Task that gets the converted result, or an
// ApiException when the result's status is not a success.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PendingResultUtil {
    public interface ResultConverter<R extends Result, T> {
        T convert(R result);
    }

    protected PendingResultUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <R extends Result, T> Task<T> a(BaseImplementation.ApiMethodImpl pending, ResultConverter<R, T> converter) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        pending.setResultCallback(result -> {
            if (result.getStatus().p()) {
                source.c(converter.convert((R) result));
            } else {
                // This is always a plain ApiException here, whereas Play services gives a
                // ResolvableApiException when the status carries a resolution.
                source.b(new ApiException(result.getStatus()));
            }
        });
        return source.getTask();
    }
}
