/*
 * Lets a ChannelClient.ChannelCallback be used where a ChannelApi.ChannelListener is required.
 * Each of the four events unwraps the channel and calls the same-named method on the delegate.
 * Equality and hash code depend only on the delegate, so two wrappers around one callback are
 * interchangeable in equals-based lookups.
 */
package wearable.impl;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.internal.zzbu;

/**
 * Forwards ChannelApi.ChannelListener calls to a ChannelClient.ChannelCallback delegate, passing
 * each Channel through ChannelUtils.unwrap first. A Channel that is not a zzbu throws
 * ClassCastException.
 */
public final class ChannelClientCallbacks implements ChannelApi.ChannelListener {

    private final ChannelClient.ChannelCallback delegate;

    public ChannelClientCallbacks(ChannelClient.ChannelCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onChannelOpened(Channel channel) {
        ChannelClient.ChannelCallback callback = this.delegate;
        // unwrap also runs a null check, so a null channel fails before the delegate is called.
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        callback.onChannelOpened(unwrapped);
    }

    @Override
    public final void onChannelClosed(Channel channel, int closeReason, int appErrorCode) {
        ChannelClient.ChannelCallback callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        // closeReason and appErrorCode are passed through unchanged.
        callback.onChannelClosed(unwrapped, closeReason, appErrorCode);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison; null or any other type is never equal.
        if (obj == null || ChannelClientCallbacks.class != obj.getClass()) {
            return false;
        }
        ChannelClientCallbacks other = (ChannelClientCallbacks) obj;
        // Delegates are compared with their own equals, which hashCode below matches by also using
        // only the delegate.
        return this.delegate.equals(other.delegate);
    }

    @Override
    public final void onInputClosed(Channel channel, int closeReason, int appErrorCode) {
        ChannelClient.ChannelCallback callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        callback.onInputClosed(unwrapped, closeReason, appErrorCode);
    }

    @Override
    public final void onOutputClosed(Channel channel, int closeReason, int appErrorCode) {
        ChannelClient.ChannelCallback callback = this.delegate;
        zzbu unwrapped = ChannelUtils.unwrap(channel);
        callback.onOutputClosed(unwrapped, closeReason, appErrorCode);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }
}
