// Stand-in for Play services' ConnectionConfiguration (wearable); this stand-in carries no fields.
package com.google.android.gms.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConnectionConfiguration extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfiguration> CREATOR = new Parcelable.Creator<ConnectionConfiguration>() {
        @Override
        public ConnectionConfiguration createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                // A parcel that carries ConnectionConfiguration fields still reads without error,
                // but each field is skipped and lost, where Play services' class keeps them.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ConnectionConfiguration();
        }

        @Override
        public ConnectionConfiguration[] newArray(int size) {
            return new ConnectionConfiguration[size];
        }
    };

    public ConnectionConfiguration() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
