// Stand-in for com.google.android.gms.common.api.GoogleApiClient under its renamed name m1.f_2.
package m1;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class f_2 extends GoogleApiClient {
    public f_2(Context context, Api api) {
        super(context, api);
    }
}
