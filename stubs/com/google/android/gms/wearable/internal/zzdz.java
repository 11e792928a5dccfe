// Stand-in for a Play services wearable parcel type (zzdz): an int and a boolean.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.IntBoolCreator;

public final class zzdz extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzdz> CREATOR = new IntBoolCreator();

    public final int a;
    public final boolean b;

    public zzdz(int a, boolean b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, a);
        SafeParcelWriter.writeBoolean(dest, 2, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
