// Stand-in for a Play services wearable parcel type (zzem): an int and a boolean.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.FlagResultCreator;

public final class zzem extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzem> CREATOR = new FlagResultCreator();

    public final int a;
    public final boolean b;

    public zzem(int a, boolean b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeBoolean(dest, 3, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
