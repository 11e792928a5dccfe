/*
 * Message client built on GoogleApi. Adding a listener registers it with one message-received
 * filter through a paired register and unregister call. Removing a listener rebuilds its holder to
 * get the key. Sending runs a SendMessageCall through the GoogleApiClient and converts the pending
 * result into a Task.
 */
package wearable.impl;

import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Preconditions;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageClient;

public final class WearableMessageClient extends MessageClient {
    /**
     * Passed to every SendMessageCall that sendMessage makes.
     */
    @VisibleForTesting
    final EmptyWearableApi messageApi = new EmptyWearableApi();

    public WearableMessageClient(@NonNull Context context, @NonNull GoogleApi.Settings settings) {
        super(context, settings);
    }

    private final Task registerMessageListener(MessageClient.OnMessageReceivedListener listener, IntentFilter[] filters) {
        // removeListener builds a holder from the same listener and "MessageListener" tag to look
        // up the key.
        ListenerHolder listenerHolder = ListenerHolders.a(listener, k(), "MessageListener");
        // The registrar and remover both act on the same listener, so what is registered here is
        // what is later removed.
        return g(RegistrationMethods.a()
                .e(listenerHolder)
                .b(new MessageListenerRegistrar(listener, listenerHolder, filters))
                .d(new MessageListenerRemover(listener))
                .c(24016)
                .a());
    }

    @Override
    public final Task<Void> addListener(MessageClient.OnMessageReceivedListener listener) {
        return registerMessageListener(listener, new IntentFilter[]{IntentFilters.createMessageFilter("com.google.android.gms.wearable.MESSAGE_RECEIVED")});
    }

    @Override
    public final Task<Boolean> removeListener(@NonNull MessageClient.OnMessageReceivedListener listener) {
        // A null key fails here with "Key must not be null".
        return h(Preconditions.checkNotNull(ListenerHolders.a(listener, k(), "MessageListener").b(),
                "Key must not be null"), 24007);
    }

    @Override
    public final Task<Integer> sendMessage(String nodeId, String path, @Nullable byte[] data) {
        GoogleApiClient apiClient = b();
        // The method reference maps each SendMessageResult to the Integer that the Task completes
        // with.
        return PendingResultUtil.a(apiClient.a(new SendMessageCall(messageApi, apiClient, nodeId, path, data)), MessageApi.SendMessageResult::h);
    }
}
