package wearable.impl;

import com.google.android.gms.common.api.GoogleApiClient;

abstract class ChannelTaskBase extends com.google.android.gms.common.api.internal.b_2 {

    public ChannelTaskBase(GoogleApiClient apiClient) {
        super(com.google.android.gms.wearable.g_2.f, apiClient);
    }

    /**
     * Narrows obj to m1.j_2, so any other type throws ClassCastException.
     */
    @Override
    public final void a(Object obj) {
        super.a((m1.j_2) obj);
    }
}
