/*
 * Carries a node id, path and payload into a ChannelTaskBase call. doExecute hands them to the
 * service obtained from WearableClientImpl, together with a SendMessageCallback wrapping this
 * call. createFailedResult reports failure as a SimpleResult holding the given Status and -1.
 */
package wearable.impl;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class SendMessageCall extends ChannelTaskBase {
    final String path;
    final byte[] data;
    final String nodeId;

    SendMessageCall(EmptyWearableApi emptyWearableApi, GoogleApiClient apiClient, String nodeId, String path, byte[] data) {
        super(apiClient);
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new SimpleResult(status, -1);
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // Throws ClassCastException if the client passed in is not a WearableClientImpl.
        WearableClientImpl wearableClient = (WearableClientImpl) anyClient;
        wearableClient.getService().sendMessage(new SendMessageCallback(this), this.nodeId, this.path, this.data);
    }
}
