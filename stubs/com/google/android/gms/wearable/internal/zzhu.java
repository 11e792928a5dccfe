// Stand-in for a Play services wearable parcel type (zzhu): one string.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.StringOnlyCreator;

public final class zzhu extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzhu> CREATOR = new StringOnlyCreator();

    public final String a;

    public zzhu(String a) {
        this.a = a;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, a);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
