/*
 * Notifier for a request that needs an answer. a calls the RpcService's onRequest and wires the
 * returned task to a ResponseForwarder, which answers once the task completes. b fails the request
 * at once without consulting any listener. All answers go through IntentFilterRegistration's send
 * helpers.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.internal.zzgp;

/**
 * Hands an incoming request to the listener and forwards its reply to callback. Both
 * paths below answer the callback, with either a result or a failure.
 */
final class RequestReceivedCallback implements ListenerHolder.Notifier {
    final ResponseCallback callback;
    final zzgp request;

    @Override
    public final void a(Object o) {
        Task<byte[]> response;
        MessageClient.RpcService listener = (MessageClient.RpcService) o;
        response = listener.onRequest(request.m(), request.a(), request.l());
        // A null task means no reply will ever come, so the caller gets a failure now instead of
        // waiting.
        if (response == null) {
            IntentFilterRegistration.sendFailure(this.callback);
        } else {
            // The forwarder answers when the task completes, which can be after a has returned and
            // on another thread.
            response.addCompletionListener(new ResponseForwarder(this.callback));
        }
    }

    @Override
    public final void b() {
        IntentFilterRegistration.sendFailure(this.callback);
    }

    RequestReceivedCallback(zzgp request, ResponseCallback responseCallback) {
        this.request = request;
        this.callback = responseCallback;
    }
}
