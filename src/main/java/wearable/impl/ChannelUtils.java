package wearable.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.internal.zzbu;

public final class ChannelUtils extends ChannelClient {

    /**
     * Casts to zzbu after the Preconditions.checkNotNull call, so any other Channel type throws
     * ClassCastException.
     */
    private static zzbu checkChannel(@NonNull com.google.android.gms.wearable.Channel channel) {
        Preconditions.checkNotNull(channel, "channel must not be null");
        return (zzbu) channel;
    }

    static zzbu unwrap(com.google.android.gms.wearable.Channel channel) {
        return checkChannel(channel);
    }
}
