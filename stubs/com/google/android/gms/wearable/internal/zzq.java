// Stand-in for a Play services wearable parcel type (zzq): four strings, a zzjs, a Float, a zzu.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.ConnectionInfoCreator;

public final class zzq extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzq> CREATOR = new ConnectionInfoCreator();

    public final String a;
    public final String b;
    public final zzjs c;
    public final String d;
    public final String e;
    public final Float f;
    public final zzu g;

    public zzq(String a, String b, zzjs c, String d, String e, Float f, zzu g) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, a);
        SafeParcelWriter.writeString(dest, 2, b);
        SafeParcelWriter.writeParcelable(dest, 3, c, flags);
        SafeParcelWriter.writeString(dest, 4, d);
        SafeParcelWriter.writeString(dest, 5, e);
        SafeParcelWriter.writeFloatObject(dest, 6, f);
        SafeParcelWriter.writeParcelable(dest, 7, g, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
