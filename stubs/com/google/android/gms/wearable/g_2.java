// Stand-in for com.google.android.gms.wearable.Wearable under its renamed name g_2.
package com.google.android.gms.wearable;

public final class g_2 extends Wearable {
    private g_2() {
    }
}
