// Stand-in for com.google.android.gms.wearable.ChannelApi under its renamed name b_2.
package com.google.android.gms.wearable;

public interface b_2 extends ChannelApi {
    interface a_2 extends ChannelApi.ChannelListener {
    }
}
