/*
 * Base for Wearable calls made through a GoogleApiClient: the constructor binds every subclass to
 * Wearable.API, and subclasses supply the request and the failure result.
 */
package wearable.impl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.Wearable;

abstract class ChannelTaskBase extends BaseImplementation.ApiMethodImpl {

    public ChannelTaskBase(GoogleApiClient apiClient) {
        super(Wearable.API, apiClient);
    }

    /**
     * Narrows obj to Result, so any other type throws ClassCastException.
     */
    @Override
    public final void a(Object obj) {
        super.a((Result) obj);
    }
}
