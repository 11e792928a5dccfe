// Stand-in for com.google.android.gms.common.api.internal.ListenerHolders (Play services), with
// the member name its callers use: a = createListenerHolder.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public class ListenerHolders {
    protected ListenerHolders() {
    }

    /**
     * Unlike Play services, this stub does not reject a null listener, looper or tag.
     */
    public static ListenerHolder a(Object listener, Looper looper, String tag) {
        return new ListenerHolder(listener, looper, tag);
    }
}
