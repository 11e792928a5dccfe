// Stand-in for com.google.android.gms.tasks.Task (Play services Tasks API): the outcome of an
// asynchronous call, a result or an exception, once complete.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;

    synchronized void complete(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        notifyAll();
    }

    /** Waits for completion; a failure is thrown as ExecutionException. */
    synchronized TResult await() throws java.util.concurrent.ExecutionException, InterruptedException {
        while (!complete) wait();
        if (exception != null) throw new java.util.concurrent.ExecutionException(exception);
        return result;
    }
}
