// Stand-in for com.google.android.gms.wearable.NodeApi under its renamed name f2.h_2;
// a_2 = NodeApi.GetConnectedNodesResult.
package f2;

import com.google.android.gms.wearable.NodeApi;

public interface h_2 extends NodeApi {
    interface a_2 extends NodeApi.GetConnectedNodesResult, m1.j_2 {
    }
}
