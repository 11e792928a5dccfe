// Stand-in for com.google.android.gms.wearable.ChannelApi (Play services Wearable API).
package com.google.android.gms.wearable;

public interface ChannelApi {
    interface ChannelListener {
        void onChannelOpened(Channel channel);

        void onChannelClosed(Channel channel, int closeReason, int appErrorCode);

        void onInputClosed(Channel channel, int closeReason, int appErrorCode);

        void onOutputClosed(Channel channel, int closeReason, int appErrorCode);
    }
}
