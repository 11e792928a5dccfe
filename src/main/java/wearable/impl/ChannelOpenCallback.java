package wearable.impl;

import com.google.android.gms.wearable.internal.zzgp;

import tasks.ResponseTask;

/**
 * Hands an incoming open-channel request to the listener and forwards its reply to callback. Both
 * paths below answer the callback, with either a result or a failure.
 */
final class ChannelOpenCallback implements com.google.android.gms.common.api.internal.d_2.b_2 {
    final ResponseCallback callback;
    final zzgp channel;

    @Override
    public final void a(Object o) {
        ResponseTask response;
        com.google.android.gms.wearable.e_2.b_2 listener = (com.google.android.gms.wearable.e_2.b_2) o;
        zzgp zzgp = this.channel;
        response = listener.a(zzgp.m(), zzgp.a(), zzgp.l());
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

    ChannelOpenCallback(zzgp zzgp, ResponseCallback responseCallback) {
        this.channel = zzgp;
        this.callback = responseCallback;
    }
}
