// Stand-in for a Play services wearable parcel type (zzas): a string and a list of zzhg.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

import wearable.impl.StringListCreator;

public final class zzas extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzas> CREATOR = new StringListCreator();

    public final String a;
    public final ArrayList<zzhg> b;

    public zzas(String a, ArrayList<zzhg> b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, a);
        SafeParcelWriter.writeTypedList(dest, 3, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
