// Stand-in for com.google.android.gms.common.api.GoogleApi under its renamed name m1.e_2;
// a_2 = GoogleApi.Settings.
package m1;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public abstract class e_2 extends GoogleApi {
    public static class a_2 extends GoogleApi.Settings {
    }

    protected e_2(Context context, Api api, a_2 settings) {
        super(context, api, settings);
    }
}
