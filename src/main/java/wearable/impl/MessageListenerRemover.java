/*
 * Unregisters a message listener as a remote call, passing it to removeMessageListener with a
 * callback that wraps the task to complete.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.MessageClient;

/**
 * Counterpart of MessageListenerRegistrar that needs only the listener. client must be a
 * WearableClientImpl and completion a TaskCompletionSource.
 */
public final class MessageListenerRemover implements RemoteCall {

    /**
     * The only input kept; the filters and holder used at registration are not stored here.
     */
    public final MessageClient.OnMessageReceivedListener listener;

    public MessageListenerRemover(MessageClient.OnMessageReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object client, Object completion) {
        WearableClientImpl serviceClient = (WearableClientImpl) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) completion;
        // The result reaches taskSource through a BooleanResultCallback, unlike registration,
        // which completes through StatusCompleter.
        serviceClient.removeMessageListener(new BooleanResultCallback(taskSource), listener);
    }
}
