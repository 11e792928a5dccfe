// Stand-in for com.google.android.gms.common.api.internal.ListenerHolders (Play services), named
// by the renamed e_2: a = createListenerHolder.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public class ListenerHolders {
    protected ListenerHolders() {
    }

    public static d_2 a(Object listener, Looper looper, String tag) {
        return new d_2(listener, looper, tag);
    }
}
