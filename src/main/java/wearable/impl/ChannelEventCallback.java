/*
 * Notifier that the listener holder runs to pass one channel event to a
 * ChannelApi.ChannelListener. The event object does the dispatch itself through its c method.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzbj;

/**
 * Hands a channel event to a listener.
 */
final class ChannelEventCallback implements ListenerHolder.Notifier {
    final zzbj event;

    ChannelEventCallback(zzbj event) {
        this.event = event;
    }

    /**
     * Nothing is held that would need releasing, so b has no work.
     */
    @Override
    public final void b() {
    }

    @Override
    public final void a(Object obj) {
        // The cast throws ClassCastException if the holder carries any other listener type.
        ChannelApi.ChannelListener listener = (ChannelApi.ChannelListener) obj;
        this.event.c(listener);
    }
}
