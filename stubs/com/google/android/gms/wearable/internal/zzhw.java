// Stand-in for a Play services wearable parcel type (zzhw): two ints and a byte array.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.IntIntBytesCreator;

public final class zzhw extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzhw> CREATOR = new IntIntBytesCreator();

    public final int a;
    public final int b;
    public final byte[] c;

    public zzhw(int a, int b, byte[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, a);
        SafeParcelWriter.writeInt(dest, 2, b);
        SafeParcelWriter.writeByteArray(dest, 3, c);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
