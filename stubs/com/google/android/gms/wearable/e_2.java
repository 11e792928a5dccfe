// Stand-in for com.google.android.gms.wearable.MessageClient under its renamed name e_2;
// a_2 = OnMessageReceivedListener, b_2 = RpcService.
package com.google.android.gms.wearable;

import android.content.Context;

public abstract class e_2 extends MessageClient {
    public interface a_2 extends MessageClient.OnMessageReceivedListener {
    }

    public interface b_2 extends MessageClient.RpcService {
    }

    protected e_2(Context context, m1.e_2.a_2 settings) {
        super(context, settings);
    }
}
