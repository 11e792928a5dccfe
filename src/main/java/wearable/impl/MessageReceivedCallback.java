package wearable.impl;

import com.google.android.gms.wearable.internal.zzgp;

/**
 * Hands a received message to the holder's message listener.
 */
final class MessageReceivedCallback implements com.google.android.gms.common.api.internal.d_2.b_2 {
    private final zzgp message;

    MessageReceivedCallback(zzgp message) {
        this.message = message;
    }

    @Override
    public void a(Object listener) {
        ((com.google.android.gms.wearable.e_2.a_2) listener).e(message);
    }

    @Override
    public void b() {
    }
}
