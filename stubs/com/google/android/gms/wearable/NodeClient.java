// Stand-in for com.google.android.gms.wearable.NodeClient (Play services Wearable API): the
// connected nodes come from the wearable service through the project's CapabilityTask.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import wearable.impl.CapabilityApi;
import wearable.impl.CapabilityTask;

public class NodeClient extends GoogleApi {
    NodeClient(Context context) {
        super(context, Wearable.API, new GoogleApi.Settings());
    }

    public Task<List<Node>> getConnectedNodes() {
        return PendingResultUtil.a(b().a(new CapabilityTask(new CapabilityApi(), b())),
                (NodeApi.GetConnectedNodesResult result) -> new ArrayList<Node>(result.j()));
    }
}
