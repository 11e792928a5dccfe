// Stand-in for ListenerHolder under its renamed name d_2; b_2 = ListenerHolder.Notifier.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public class d_2 extends ListenerHolder {
    public interface b_2 extends ListenerHolder.Notifier {
    }

    d_2(Object listener, Looper looper, String tag) {
        super(listener, looper, tag);
    }
}
