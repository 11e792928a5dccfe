// Stand-in for a Play services wearable parcel type (zzet): a status and a list of nodes.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

import wearable.impl.CapabilityListCreator;

public final class zzet extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzet> CREATOR = new CapabilityListCreator();

    public final int a;
    public final List<zzhg> b;

    public zzet(int a, ArrayList<zzhg> b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeTypedList(dest, 3, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
