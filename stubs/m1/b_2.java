// Stand-in for com.google.android.gms.common.api.ApiException under its renamed name m1.b_2.
package m1;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class b_2 extends ApiException {
    public b_2(Status status) {
        super(status);
    }
}
