package wearable.impl;

/**
 * Counterpart of MessageListenerRegistrar that needs only the listener. obj must be a
 * ServiceClient and obj2 an e2.h_2.
 */
public final class MessageListenerRemover implements n1.i_2 {

    public final com.google.android.gms.wearable.e_2.a_2 listener;

    public MessageListenerRemover(com.google.android.gms.wearable.e_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        com.google.android.gms.wearable.e_2.a_2 listener = this.listener;
        WearableClientImpl serviceClient = (WearableClientImpl) obj;
        e2.h_2 taskSource = (e2.h_2) obj2;
        serviceClient.removeMessageListener(new BooleanResultCallback(taskSource), listener);
    }
}
