// Stand-in for a Play services wearable parcel type (zzic): an int, a long, a zzhk list.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

import wearable.impl.TimedListCreator;

public final class zzic extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzic> CREATOR = new TimedListCreator();

    public final int a;
    public final long b;
    public final ArrayList<zzhk> c;

    public zzic(int a, long b, ArrayList<zzhk> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeLong(dest, 3, b);
        SafeParcelWriter.writeTypedList(dest, 4, c);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
