package wearable.impl;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.internal.zzbu;

/**
 * Forwards b_2.a_2 calls to a ChannelClient.a_2 delegate, passing each Channel through
 * ChannelUtils.unwrap first. A Channel that is not a zzbu throws ClassCastException.
 */
public final class ChannelClientCallbacks implements com.google.android.gms.wearable.b_2.a_2 {

    private final ChannelClient.a_2 delegate;

    public ChannelClientCallbacks(ChannelClient.a_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void b(Channel channel) {
        ChannelClient.a_2 callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        callback.b(unwrapped);
    }

    @Override
    public final void d(Channel channel, int closeReason, int appErrorCode) {
        ChannelClient.a_2 callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        // The names do not line up: d forwards to a, g to c and h to d. Keep this mapping when
        // editing.
        callback.a(unwrapped, closeReason, appErrorCode);
    }

    /**
     * Equality and hashCode follow only the delegate, so wrappers around equal delegates compare
     * equal and hash alike.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ChannelClientCallbacks.class != obj.getClass()) {
            return false;
        }
        ChannelClientCallbacks other = (ChannelClientCallbacks) obj;
        return this.delegate.equals(other.delegate);
    }

    @Override
    public final void g(Channel channel, int closeReason, int appErrorCode) {
        ChannelClient.a_2 callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        callback.c(unwrapped, closeReason, appErrorCode);
    }

    @Override
    public final void h(Channel channel, int closeReason, int appErrorCode) {
        ChannelClient.a_2 callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        callback.d(unwrapped, closeReason, appErrorCode);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }
}
