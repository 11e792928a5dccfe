package wearable.impl;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

final class CapabilityTask extends ChannelTaskBase {

    /**
     * capabilityApi is accepted but not kept.
     */
    CapabilityTask(CapabilityApi capabilityApi, m1.f_2 apiClient) {
        super(apiClient);
    }

    @Override
    protected final m1.j_2 d(Status status) {
        // A result built from a bare Status carries an empty list, never null.
        ArrayList arrayList = new ArrayList();
        return new CapabilityResult(status, arrayList);
    }

    @Override
    protected final void m(m1.a_2.b_2 binder) {
        ServiceClient serviceClient = (ServiceClient) binder;
        // The callback holds this task and is passed to removeAllListeners.
        CapabilityListCallback callback = new CapabilityListCallback(this);
        ((WearableServiceProxy) serviceClient.A()).removeAllListeners(callback);
    }
}
