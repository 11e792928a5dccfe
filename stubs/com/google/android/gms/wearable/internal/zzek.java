// Stand-in for a Play services wearable parcel type (zzek): an int and two booleans.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.FlagsResultCreator;

public final class zzek extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzek> CREATOR = new FlagsResultCreator();

    public final int a;
    public final boolean b;
    public final boolean c;

    public zzek(int a, boolean b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeBoolean(dest, 3, b);
        SafeParcelWriter.writeBoolean(dest, 4, c);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
