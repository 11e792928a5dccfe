/*
 * Registers a message listener as a remote call: accept casts its arguments and passes the
 * listener, its holder and the filters to addMessageListener, with a StatusCompleter that finishes
 * the task from the returned Status.
 */
package wearable.impl;

import android.content.IntentFilter;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.MessageClient;

public final class MessageListenerRegistrar implements RemoteCall {

    public final MessageClient.OnMessageReceivedListener listener;
    public final ListenerHolder listenerKey;
    public final IntentFilter[] filters;

    public MessageListenerRegistrar(MessageClient.OnMessageReceivedListener listener,
            ListenerHolder listenerKey, IntentFilter[] filters) {
        this.listener = listener;
        this.listenerKey = listenerKey;
        this.filters = filters;
    }

    @Override
    public final void accept(Object client, Object completion) {
        // client must be a WearableClientImpl and completion a TaskCompletionSource, or these
        // casts throw ClassCastException.
        WearableClientImpl serviceClient = (WearableClientImpl) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) completion;
        serviceClient.addMessageListener(new StatusCompleter(taskSource), listener, listenerKey, filters);
    }
}
