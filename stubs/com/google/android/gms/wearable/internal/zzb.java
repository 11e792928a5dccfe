// Stand-in for a Play services wearable parcel type (zzb): a string and a boolean.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.TextBooleanCreator;

public final class zzb extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzb> CREATOR = new TextBooleanCreator();

    public final String a;
    public final boolean b;

    public zzb(String a, boolean b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, a);
        SafeParcelWriter.writeBoolean(dest, 2, b);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
