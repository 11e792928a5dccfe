// Stand-in for com.google.android.gms.wearable.NodeClient (Play services Wearable API): the
// connected nodes come from the wearable service through the project's CapabilityTask.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import wearable.impl.CapabilityApi;
import wearable.impl.CapabilityTask;

public class NodeClient extends m1.e_2 {
    NodeClient(Context context) {
        super(context, Wearable.f, new m1.e_2.a_2());
    }

    public Task<List<Node>> getConnectedNodes() {
        return p1.h_2.a(b().a(new CapabilityTask(new CapabilityApi(), b())),
                (f2.h_2.a_2 result) -> new ArrayList<Node>(result.j()));
    }
}
