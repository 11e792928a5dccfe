package wearable.impl;

import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Preconditions;

public final class WearableMessageClient extends com.google.android.gms.wearable.e_2 {
    @VisibleForTesting
    final EmptyWearableApi messageApi = new EmptyWearableApi();

    public WearableMessageClient(@NonNull Context context, @NonNull m1.e_2.a_2 settings) {
        super(context, settings);
    }

    private final e2.g_2 registerMessageListener(com.google.android.gms.wearable.e_2.a_2 listener, IntentFilter[] filters) {
        // r builds its key from the same listener, k() and "MessageListener" tag. Keep the two in
        // step.
        com.google.android.gms.common.api.internal.d_2 listenerHolder = com.google.android.gms.common.api.internal.e_2.a(listener, k(), "MessageListener");
        return g(com.google.android.gms.common.api.internal.g_2.a()
                .e(listenerHolder)
                .b(new MessageListenerRegistrar(listener, listenerHolder, filters))
                .d(new MessageListenerRemover(listener))
                .c(24016)
                .a());
    }

    @Override
    public final e2.g_2<Void> q(com.google.android.gms.wearable.e_2.a_2 listener) {
        // Listens for the MESSAGE_RECEIVED action on wear: URIs with any host, as built by
        // IntentFilters.
        return registerMessageListener(listener, new IntentFilter[]{IntentFilters.createMessageFilter("com.google.android.gms.wearable.MESSAGE_RECEIVED")});
    }

    @Override
    public final e2.g_2<Boolean> r(@NonNull com.google.android.gms.wearable.e_2.a_2 listener) {
        // A null key throws NullPointerException with "Key must not be null" before h runs.
        return h(Preconditions.checkNotNull(com.google.android.gms.common.api.internal.e_2.a(listener, k(), "MessageListener").b(),
                "Key must not be null"), 24007);
    }

    @Override
    public final e2.g_2<Integer> s(String nodeId, String path, @Nullable byte[] data) {
        m1.f_2 apiClient = b();
        // data may be null and is handed unchanged to SendMessageCall.
        return p1.h_2.a(apiClient.a(new SendMessageCall(messageApi, apiClient, nodeId, path, data)), com.google.android.gms.wearable.d_2.b_2::h);
    }
}
