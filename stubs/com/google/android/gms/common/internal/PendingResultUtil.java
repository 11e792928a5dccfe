// Stand-in for com.google.android.gms.common.internal.PendingResultUtil (Play services), named by
// the renamed p1.h_2: a = toTask, a Task that gets the converted result, or an ApiException when
// the result's status is not a success.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

public class PendingResultUtil {
    public interface ResultConverter<R extends Result, T> {
        T convert(R result);
    }

    protected PendingResultUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <R extends Result, T> e2.g_2<T> a(BaseImplementation.ApiMethodImpl pending, ResultConverter<R, T> converter) {
        e2.h_2<T> source = new e2.h_2<>();
        pending.setResultCallback(result -> {
            if (result.getStatus().p()) {
                source.c(converter.convert((R) result));
            } else {
                source.b(new ApiException(result.getStatus()));
            }
        });
        return source.getTask();
    }
}
