package wearable.impl;

import com.google.android.gms.wearable.internal.zzgp;

import tasks.ResponseTask;

/**
 * Hands an incoming request to the listener and forwards its reply to callback. Both
 * paths below answer the callback, with either a result or a failure.
 */
final class RequestReceivedCallback implements com.google.android.gms.common.api.internal.d_2.b_2 {
    final ResponseCallback callback;
    final zzgp request;

    @Override
    public final void a(Object o) {
        ResponseTask response;
        com.google.android.gms.wearable.e_2.b_2 listener = (com.google.android.gms.wearable.e_2.b_2) o;
        response = listener.a(request.m(), request.a(), request.l());
        // A null task means no reply will ever come, so the caller gets a failure now instead of
        // waiting.
        if (response == null) {
            IntentFilterRegistration.sendFailure(this.callback);
        } else {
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
