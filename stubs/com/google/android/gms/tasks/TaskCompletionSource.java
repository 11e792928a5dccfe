// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (Play services Tasks API), with
// the member names its callers use: c = setResult, b = setException.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void c(TResult result) {
        task.complete(result, null);
    }

    public void b(Exception exception) {
        task.complete(null, exception);
    }
}
