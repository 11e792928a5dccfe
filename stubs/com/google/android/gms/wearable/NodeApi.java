// Stand-in for com.google.android.gms.wearable.NodeApi (Play services Wearable API);
// GetConnectedNodesResult's j = getNodes.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

import java.util.List;

public interface NodeApi {
    interface GetConnectedNodesResult extends Result {
        List<Node> j();
    }
}
