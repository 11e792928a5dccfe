/*
 * Holds a Status and a node list as the connected-nodes result; both are set once in the
 * constructor and returned unchanged.
 */
package wearable.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import java.util.List;

public final class CapabilityResult implements NodeApi.GetConnectedNodesResult {

    private final Status status;
    private final List nodes;

    public CapabilityResult(Status status, List nodes) {
        this.status = status;
        this.nodes = nodes;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final List<Node> j() {
        // Returns the same list object that was passed to the constructor.
        return this.nodes;
    }
}
