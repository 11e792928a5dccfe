// Stand-in for ListenerHolders under its renamed name e_2.
package com.google.android.gms.common.api.internal;

public final class e_2 extends ListenerHolders {
    private e_2() {
    }
}
