/*
 * OnCompleteListener attached to the RpcService's reply task. On completion it routes to
 * IntentFilterRegistration.sendSuccess with the task's bytes, or to sendFailure.
 */
package wearable.impl;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Answers a request once the handler's task completes: its bytes on success, else a failure.
 */
final class ResponseForwarder implements OnCompleteListener<byte[]> {
    private final ResponseCallback callback;

    ResponseForwarder(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<byte[]> task) {
        // A cancelled task and a failed one both take the failure path, since isSuccessful is
        // false for each.
        if (task.isSuccessful()) {
            IntentFilterRegistration.sendSuccess(callback, true, task.getResult());
        } else {
            IntentFilterRegistration.sendFailure(callback);
        }
    }
}
