// Stand-in for com.google.android.gms.tasks.Task (Play services Tasks API): the outcome of an
// asynchronous call, a result or an exception, once complete. addCompletionListener =
// addOnCompleteListener.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            complete = true;
            notifyAll();
            waiting = new ArrayList<>(listeners);
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }

    /** Waits for completion; a failure is thrown as ExecutionException. */
    synchronized TResult await() throws java.util.concurrent.ExecutionException, InterruptedException {
        while (!complete) wait();
        if (exception != null) throw new java.util.concurrent.ExecutionException(exception);
        return result;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * This returns null while the task is pending or failed, whereas Play services throws
     * IllegalStateException or RuntimeExecutionException.
     */
    public synchronized TResult getResult() {
        return result;
    }

    /**
     * Listeners run on the thread that completes the task or on the caller's thread, not on the
     * main thread as in Play services.
     */
    public Task<TResult> addCompletionListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }
}
