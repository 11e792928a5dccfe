// Stand-in for Play services' ChannelClient (com.google.android.gms.wearable.ChannelClient).
package com.google.android.gms.wearable;

public abstract class ChannelClient {
    protected ChannelClient() {
    }

    /**
     * This is an interface here, whereas in Play services ChannelCallback is an abstract class
     * with empty default methods.
     */
    public interface ChannelCallback {
        void onChannelOpened(Channel channel);

        void onChannelClosed(Channel channel, int closeReason, int appErrorCode);

        void onInputClosed(Channel channel, int closeReason, int appErrorCode);

        void onOutputClosed(Channel channel, int closeReason, int appErrorCode);
    }
}
