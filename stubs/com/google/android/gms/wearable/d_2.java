// Stand-in for com.google.android.gms.wearable.MessageApi under its renamed name d_2;
// b_2 = SendMessageResult.
package com.google.android.gms.wearable;

public interface d_2 extends MessageApi {
    interface b_2 extends MessageApi.SendMessageResult, m1.j_2 {
    }
}
