package wearable.impl;

import android.content.IntentFilter;

/**
 * Keeps the listener, its key and its filters for a later accept call. WearableMessageClient
 * passes it to .b alongside MessageListenerRemover.
 */
public final class MessageListenerRegistrar implements n1.i_2 {

    public final com.google.android.gms.wearable.e_2.a_2 listener;
    public final com.google.android.gms.common.api.internal.d_2 listenerKey;
    public final IntentFilter[] filters;

    public MessageListenerRegistrar(com.google.android.gms.wearable.e_2.a_2 listener,
            com.google.android.gms.common.api.internal.d_2 listenerKey, IntentFilter[] filters) {
        this.listener = listener;
        this.listenerKey = listenerKey;
        this.filters = filters;
    }

    @Override
    public final void accept(Object client, Object completion) {
        WearableClientImpl serviceClient = (WearableClientImpl) client;
        e2.h_2 taskSource = (e2.h_2) completion;
        // The StatusCompleter settles taskSource from the returned status.
        serviceClient.addMessageListener(new StatusCompleter(taskSource), listener, listenerKey, filters);
    }
}
