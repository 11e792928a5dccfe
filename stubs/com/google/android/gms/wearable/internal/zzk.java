// Stand-in for a Play services wearable parcel type (zzk): two bytes and a string.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.ConnectionInfoCreator2;

public final class zzk extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzk> CREATOR = new ConnectionInfoCreator2();

    public final byte a;
    public final byte b;
    public final String c;

    public zzk(byte a, byte b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeByte(dest, 2, a);
        SafeParcelWriter.writeByte(dest, 3, b);
        SafeParcelWriter.writeString(dest, 4, c);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
