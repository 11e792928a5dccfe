/*
 * Notifier that delivers one received message to a MessageClient.OnMessageReceivedListener when a
 * runs. If b runs instead, the message is simply discarded.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.internal.zzgp;

/**
 * Hands a received message to the holder's message listener.
 */
final class MessageReceivedCallback implements ListenerHolder.Notifier {
    private final zzgp message;

    MessageReceivedCallback(zzgp message) {
        this.message = message;
    }

    /**
     * The cast throws ClassCastException if the holder carries another listener type.
     */
    @Override
    public void a(Object listener) {
        ((MessageClient.OnMessageReceivedListener) listener).onMessageReceived(message);
    }

    @Override
    public void b() {
    }
}
