// Stand-in for Play services' ChannelClient; a_2 = ChannelCallback.
package com.google.android.gms.wearable;

public abstract class ChannelClient {
    protected ChannelClient() {
    }

    public interface a_2 {
        void b(Channel channel);

        void a(Channel channel, int closeReason, int appErrorCode);

        void c(Channel channel, int closeReason, int appErrorCode);

        void d(Channel channel, int closeReason, int appErrorCode);
    }
}
