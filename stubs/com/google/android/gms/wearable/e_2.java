// Stand-in for com.google.android.gms.wearable.MessageClient under its renamed name e_2:
// q = addListener, r = removeListener, s = sendMessage; a_2 = OnMessageReceivedListener with
// e = onMessageReceived. This stand-in has no watch paired: it keeps the listeners it is given,
// and a message to any node fails as not connected.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import wearmessage.WearMessageEvent;

public class e_2 extends MessageClient {
    public interface a_2 {
        void e(WearMessageEvent event);
    }

    protected final Set<a_2> listeners = new CopyOnWriteArraySet<>();

    public Task<Void> q(a_2 listener) {
        listeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> r(a_2 listener) {
        return Tasks.forResult(listeners.remove(listener));
    }

    public Task<Integer> s(String nodeId, String path, byte[] data) {
        return Tasks.forException(new IllegalStateException("node " + nodeId + " is not connected"));
    }

    @Override
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return s(nodeId, path, data);
    }
}
