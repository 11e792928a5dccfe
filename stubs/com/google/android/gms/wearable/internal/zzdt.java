// Stand-in for a Play services wearable parcel type (zzdt): one byte array.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.ByteArrayCreator;

public final class zzdt extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzdt> CREATOR = new ByteArrayCreator();

    public final byte[] a;

    public zzdt(byte[] a) {
        this.a = a;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeByteArray(dest, 1, a);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
