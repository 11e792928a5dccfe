// Stand-in for Play services' ChannelClient (com.google.android.gms.wearable.ChannelClient).
package com.google.android.gms.wearable;

public abstract class ChannelClient {
    protected ChannelClient() {
    }

    public interface ChannelCallback {
        void b(Channel channel);

        void a(Channel channel, int closeReason, int appErrorCode);

        void c(Channel channel, int closeReason, int appErrorCode);

        void d(Channel channel, int closeReason, int appErrorCode);
    }
}
