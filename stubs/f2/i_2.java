// Stand-in for com.google.android.gms.wearable.WearableStatusCodes under its renamed name f2.i_2.
package f2;

import com.google.android.gms.wearable.WearableStatusCodes;

public final class i_2 extends WearableStatusCodes {
    private i_2() {
    }
}
