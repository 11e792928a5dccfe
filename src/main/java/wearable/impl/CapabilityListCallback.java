package wearable.impl;

import com.google.android.gms.wearable.internal.zzet;

import java.util.ArrayList;
import java.util.List;

final class CapabilityListCallback extends ResultCallbackHolder {

    public CapabilityListCallback(n1.c_2 callback) {
        super(callback);
    }

    @Override
    public final void onConnectedNodes(zzet response) {
        // Copies into a new list, so a null response.b yields an empty list instead of null.
        ArrayList arrayList = new ArrayList();
        List list = response.b;
        if (list != null) {
            arrayList.addAll(list);
        }
        CapabilityResult capabilityResult = new CapabilityResult(StatusFactory.createStatus(response.a), arrayList);
        onResult(capabilityResult);
    }
}
