// Stand-in for com.google.android.gms.wearable.MessageClient (Play services Wearable API), with
// the member names its callers use: q = addListener, r = removeListener, s = sendMessage.
// OnMessageReceivedListener's e = onMessageReceived; RpcService's a = onRequest.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

import wearmessage.WearMessageEvent;

public abstract class MessageClient extends GoogleApi {
    public interface OnMessageReceivedListener {
        void e(WearMessageEvent event);
    }

    public interface RpcService {
        Task<byte[]> a(String sourceNodeId, String path, byte[] request);
    }

    protected MessageClient(Context context, GoogleApi.Settings settings) {
        super(context, Wearable.f, settings);
    }

    public abstract Task<Void> q(OnMessageReceivedListener listener);

    public abstract Task<Boolean> r(OnMessageReceivedListener listener);

    public abstract Task<Integer> s(String nodeId, String path, byte[] data);

    public final Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return s(nodeId, path, data);
    }
}
