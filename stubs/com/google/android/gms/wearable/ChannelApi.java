// Stand-in for com.google.android.gms.wearable.ChannelApi (Play services Wearable API).
// ChannelListener carries the member names the callers use: b = onChannelOpened,
// d = onChannelClosed, g = onInputClosed, h = onOutputClosed.
package com.google.android.gms.wearable;

public interface ChannelApi {
    interface ChannelListener {
        void b(Channel channel);

        void d(Channel channel, int closeReason, int appErrorCode);

        void g(Channel channel, int closeReason, int appErrorCode);

        void h(Channel channel, int closeReason, int appErrorCode);
    }
}
