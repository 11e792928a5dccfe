package wearable.impl;

/**
 * Counterpart of MessageListenerRegistrar that needs only the listener. client must be a
 * WearableClientImpl and completion an e2.h_2.
 */
public final class MessageListenerRemover implements n1.i_2 {

    public final com.google.android.gms.wearable.e_2.a_2 listener;

    public MessageListenerRemover(com.google.android.gms.wearable.e_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object client, Object completion) {
        WearableClientImpl serviceClient = (WearableClientImpl) client;
        e2.h_2 taskSource = (e2.h_2) completion;
        serviceClient.removeMessageListener(new BooleanResultCallback(taskSource), listener);
    }
}
