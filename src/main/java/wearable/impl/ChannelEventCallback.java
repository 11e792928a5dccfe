package wearable.impl;

import com.google.android.gms.wearable.internal.zzbj;

/**
 * Hands a channel event to a listener.
 */
final class ChannelEventCallback implements com.google.android.gms.common.api.internal.d_2.b_2 {
    final zzbj event;

    ChannelEventCallback(zzbj event) {
        this.event = event;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(Object obj) {
        com.google.android.gms.wearable.b_2.a_2 listener = (com.google.android.gms.wearable.b_2.a_2) obj;
        this.event.c(listener);
    }
}
