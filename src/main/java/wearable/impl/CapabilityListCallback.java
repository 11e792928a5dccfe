/*
 * Turns a zzet connected-nodes reply into a CapabilityResult and delivers it through the inherited
 * onResult.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzet;

import java.util.ArrayList;

final class CapabilityListCallback extends ResultCallbackHolder {

    public CapabilityListCallback(BaseImplementation.ResultHolder callback) {
        super(callback);
    }

    @Override
    public final void onConnectedNodes(zzet response) {
        // Copying into a fresh list means a null b yields an empty node list, never null.
        ArrayList nodes = new ArrayList();
        if (response.b != null) {
            nodes.addAll(response.b);
        }
        onResult(new CapabilityResult(StatusFactory.createStatus(response.a), nodes));
    }
}
