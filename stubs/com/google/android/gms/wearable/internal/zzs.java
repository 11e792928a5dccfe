// Stand-in for a Play services wearable parcel type (zzs): an int, a zzq list and a zzjs.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

import wearable.impl.NodeCapabilitiesCreator;

public final class zzs extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzs> CREATOR = new NodeCapabilitiesCreator();

    public final int a;
    public final ArrayList<zzq> b;
    public final zzjs c;

    public zzs(int a, ArrayList<zzq> b, zzjs c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, a);
        SafeParcelWriter.writeTypedList(dest, 2, b);
        SafeParcelWriter.writeParcelable(dest, 3, c, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
