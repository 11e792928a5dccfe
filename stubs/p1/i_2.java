// Stand-in for com.google.android.gms.common.internal.Preconditions under its renamed name p1.i_2.
package p1;

import com.google.android.gms.common.internal.Preconditions;

public final class i_2 extends Preconditions {
    private i_2() {
    }
}
