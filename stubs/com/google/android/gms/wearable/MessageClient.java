// Stand-in for com.google.android.gms.wearable.MessageClient (Play services Wearable API), named
// by the renamed e_2: q = addListener, r = removeListener, s = sendMessage.
// OnMessageReceivedListener's e = onMessageReceived; RpcService's a = onRequest.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import tasks.ResponseTask;
import wearmessage.WearMessageEvent;

public abstract class MessageClient extends m1.e_2 {
    public interface OnMessageReceivedListener {
        void e(WearMessageEvent event);
    }

    public interface RpcService {
        ResponseTask a(String sourceNodeId, String path, byte[] request);
    }

    protected MessageClient(Context context, m1.e_2.a_2 settings) {
        super(context, Wearable.f, settings);
    }

    public abstract e2.g_2<Void> q(e_2.a_2 listener);

    public abstract e2.g_2<Boolean> r(e_2.a_2 listener);

    public abstract e2.g_2<Integer> s(String nodeId, String path, byte[] data);

    public final Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return s(nodeId, path, data);
    }
}
