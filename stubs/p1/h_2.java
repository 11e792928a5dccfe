// Stand-in for com.google.android.gms.common.internal.PendingResultUtil under its renamed name p1.h_2.
package p1;

import com.google.android.gms.common.internal.PendingResultUtil;

public final class h_2 extends PendingResultUtil {
    private h_2() {
    }
}
