// Stand-in for a Play services wearable parcel type (zzep): an int and a connection config.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.ConnectionConfiguration;

import wearable.impl.ConnectionConfigCreator;

public final class zzep extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzep> CREATOR = new ConnectionConfigCreator();

    public final int a;
    public final ConnectionConfiguration b;

    public zzep(int a, ConnectionConfiguration b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, a);
        SafeParcelWriter.writeParcelable(dest, 3, b, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
