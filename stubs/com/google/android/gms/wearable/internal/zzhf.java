// Stand-in for a Play services wearable parcel type (zzhf): a DataHolder.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzhf extends AbstractSafeParcelable {
    public final DataHolder b;

    public zzhf(DataHolder b) {
        this.b = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 2, b, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
