// Stand-in for com.google.android.gms.wearable.MessageClient (Play services Wearable API).
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

import wearmessage.WearMessageEvent;

public abstract class MessageClient extends GoogleApi {
    public interface OnMessageReceivedListener {
        /**
         * This takes the project's WearMessageEvent, whereas Play services passes a MessageEvent.
         */
        void onMessageReceived(WearMessageEvent event);
    }

    public interface RpcService {
        Task<byte[]> onRequest(String sourceNodeId, String path, byte[] request);
    }

    protected MessageClient(Context context, GoogleApi.Settings settings) {
        super(context, Wearable.API, settings);
    }

    public abstract Task<Void> addListener(OnMessageReceivedListener listener);

    public abstract Task<Boolean> removeListener(OnMessageReceivedListener listener);

    public abstract Task<Integer> sendMessage(String nodeId, String path, byte[] data);
}
