// Stand-in for a Play services wearable parcel type (zzeb): an int and a zzas.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.IntWithItemCreator;

public final class zzeb extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzeb> CREATOR = new IntWithItemCreator();

    public final int a;
    public final zzas b;

    public zzeb(int a, zzas b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeParcelable(dest, 3, b, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
