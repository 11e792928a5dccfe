// Stand-in for a Play services wearable parcel type (zzu): a boolean and a string list.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

import wearable.impl.BooleanStringListCreator;

public final class zzu extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzu> CREATOR = new BooleanStringListCreator();

    public final boolean a;
    public final ArrayList<String> b;

    public zzu(boolean a, ArrayList<String> b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, a);
        SafeParcelWriter.writeStringList(dest, 2, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
