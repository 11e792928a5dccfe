// Stand-in for a Play services wearable parcel type (zzez): an int and a list of zzdt.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

import wearable.impl.ListResultCreator;

public final class zzez extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzez> CREATOR = new ListResultCreator();

    public final int a;
    public final ArrayList<zzdt> b;

    public zzez(int a, ArrayList<zzdt> b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, a);
        SafeParcelWriter.writeTypedList(dest, 2, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
