// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (Play services Tasks API), named
// by the renamed e2.h_2: c = setResult, b = setException; the task it settles is an e2.g_2.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final e2.g_2<TResult> task = new e2.g_2<>();

    public e2.g_2<TResult> getTask() {
        return task;
    }

    public void c(TResult result) {
        ((Task<TResult>) task).complete(result, null);
    }

    public void b(Exception exception) {
        ((Task<TResult>) task).complete(null, exception);
    }
}
