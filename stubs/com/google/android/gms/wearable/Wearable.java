// Stand-in for com.google.android.gms.wearable.Wearable (Play services Wearable API), the readable
// face of the renamed g_2.
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable extends g_2 {
    private Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return a(context);
    }

    public static NodeClient getNodeClient(Context context) {
        return nodeClient();
    }
}
