// Stand-in for com.google.android.gms.common.api.Result under its renamed name m1.j_2.
package m1;

import com.google.android.gms.common.api.Result;

public interface j_2 extends Result {
}
