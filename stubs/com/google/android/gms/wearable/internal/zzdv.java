// Stand-in for a Play services wearable parcel type (zzdv): an int and a list of zzas.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

import wearable.impl.ItemListCreator;

public final class zzdv extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzdv> CREATOR = new ItemListCreator();

    public final int a;
    public final ArrayList<zzas> b;

    public zzdv(int a, ArrayList<zzas> b) {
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
