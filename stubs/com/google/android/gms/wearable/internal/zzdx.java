// Stand-in for a Play services wearable parcel type (zzdx): an int and an AppTheme.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.AppTheme;

import wearable.impl.AppThemeCreator;

public final class zzdx extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzdx> CREATOR = new AppThemeCreator();

    public final int a;
    public final AppTheme b;

    public zzdx(int a, AppTheme b) {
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
