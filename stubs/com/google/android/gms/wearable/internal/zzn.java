// Stand-in for a Play services wearable parcel type (zzn): an int, seven strings, four bytes.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.NodeInfoCreator;

public final class zzn extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzn> CREATOR = new NodeInfoCreator();

    public final int a;
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final String f;
    public final String g;
    public final byte h;
    public final byte i;
    public final byte j;
    public final byte k;
    public final String l;

    public zzn(int a, String b, String c, String d, String e, String f, String g, byte h, byte i,
            byte j, byte k, String l) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeString(dest, 3, b);
        SafeParcelWriter.writeString(dest, 4, c);
        SafeParcelWriter.writeString(dest, 5, d);
        SafeParcelWriter.writeString(dest, 6, e);
        SafeParcelWriter.writeString(dest, 7, f);
        SafeParcelWriter.writeString(dest, 8, g);
        SafeParcelWriter.writeByte(dest, 9, h);
        SafeParcelWriter.writeByte(dest, 10, i);
        SafeParcelWriter.writeByte(dest, 11, j);
        SafeParcelWriter.writeByte(dest, 12, k);
        SafeParcelWriter.writeString(dest, 13, l);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
