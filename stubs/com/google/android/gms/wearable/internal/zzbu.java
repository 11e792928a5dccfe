// Stand-in for a Play services wearable parcel type (zzbu): a channel as three strings.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.Channel;

import wearable.impl.ChannelCreator;

public final class zzbu extends AbstractSafeParcelable implements Channel {
    public static final Parcelable.Creator<zzbu> CREATOR = new ChannelCreator();

    public final String a;
    public final String b;
    public final String c;

    public zzbu(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, a);
        SafeParcelWriter.writeString(dest, 3, b);
        SafeParcelWriter.writeString(dest, 4, c);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
