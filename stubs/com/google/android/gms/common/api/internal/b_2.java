// Stand-in for BaseImplementation.ApiMethodImpl under its renamed name b_2; it is also the
// ResultHolder its result callbacks hand the result to.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class b_2 extends BaseImplementation.ApiMethodImpl implements n1.c_2 {
    protected b_2(Api api, GoogleApiClient client) {
        super(api, client);
    }
}
