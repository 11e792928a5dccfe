// Stand-in for a Play services wearable parcel type (zzf): an add-listener request, the listener's
// event binder and its intent filters.
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzf extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzf> CREATOR = new Parcelable.Creator<zzf>() {
        @Override
        public zzf createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            IBinder listener = null;
            IntentFilter[] filters = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                int fieldId = SafeParcelReader.getFieldId(header);
                if (fieldId == 2) {
                    listener = SafeParcelReader.readIBinder(parcel, header);
                } else if (fieldId == 3) {
                    filters = SafeParcelReader.createTypedArray(parcel, header, IntentFilter.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzf(listener, filters);
        }

        @Override
        public zzf[] newArray(int size) {
            return new zzf[size];
        }
    };

    public final IBinder listener;
    public final IntentFilter[] filters;

    public zzf(IBinder listener, IntentFilter[] filters) {
        this.listener = listener;
        this.filters = filters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeIBinder(dest, 2, listener);
        SafeParcelWriter.writeTypedArray(dest, 3, filters, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
