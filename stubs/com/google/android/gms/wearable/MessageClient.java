// Stand-in for com.google.android.gms.wearable.MessageClient (Play services Wearable API), the
// readable face of the renamed e_2, which does the work.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public abstract class MessageClient {
    public abstract Task<Integer> sendMessage(String nodeId, String path, byte[] data);
}
