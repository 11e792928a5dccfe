// Stand-in for com.google.android.gms.wearable.Wearable under its renamed name g_2: a = getMessageClient.
// One message client serves the whole process, so listeners and sends share it.
package com.google.android.gms.wearable;

import android.content.Context;

public class g_2 {
    private static final e_2 MESSAGE_CLIENT = new e_2();
    private static final NodeClient NODE_CLIENT = new NodeClient();

    public static e_2 a(Context context) {
        return MESSAGE_CLIENT;
    }

    static NodeClient nodeClient() {
        return NODE_CLIENT;
    }
}
