// Stand-in for a Play services wearable parcel type (zzbj): a channel event.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.ChannelApi;

import wearable.impl.ChannelInfoCreator;

public final class zzbj extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbj> CREATOR = new ChannelInfoCreator();

    public final zzbu channel;
    // 1 opened, 2 closed, 3 input closed, 4 output closed.
    public final int type;
    public final int closeReason;
    public final int appErrorCode;

    public zzbj(zzbu channel, int type, int closeReason, int appErrorCode) {
        this.channel = channel;
        this.type = type;
        this.closeReason = closeReason;
        this.appErrorCode = appErrorCode;
    }

    public void c(ChannelApi.ChannelListener listener) {
        switch (type) {
            case 1:
                listener.onChannelOpened(channel);
                break;
            case 2:
                listener.onChannelClosed(channel, closeReason, appErrorCode);
                break;
            case 3:
                listener.onInputClosed(channel, closeReason, appErrorCode);
                break;
            case 4:
                listener.onOutputClosed(channel, closeReason, appErrorCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 2, channel, flags);
        SafeParcelWriter.writeInt(dest, 3, type);
        SafeParcelWriter.writeInt(dest, 4, closeReason);
        SafeParcelWriter.writeInt(dest, 5, appErrorCode);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
