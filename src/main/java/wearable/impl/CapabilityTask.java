/*
 * Runs a connected-nodes request as a Wearable.API call: doExecute sends getConnectedNodes with a
 * callback bound to this task, and createFailedResult supplies the result used when the call
 * fails.
 */
package wearable.impl;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public final class CapabilityTask extends ChannelTaskBase {

    public CapabilityTask(CapabilityApi capabilityApi, GoogleApiClient apiClient) {
        super(apiClient);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // A fresh empty list keeps j() from returning null on failure.
        return new CapabilityResult(status, new ArrayList());
    }

    @Override
    protected final void doExecute(Api.AnyClient binder) throws RemoteException {
        // Any other client type throws ClassCastException here.
        WearableClientImpl serviceClient = (WearableClientImpl) binder;
        // The callback holds this task and is passed to getConnectedNodes.
        CapabilityListCallback callback = new CapabilityListCallback(this);
        serviceClient.getService().getConnectedNodes(callback);
    }
}
