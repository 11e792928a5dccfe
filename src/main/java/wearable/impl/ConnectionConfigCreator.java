/*
 * Decodes a zzep from a parcel by reading field headers up to the end offset from the object
 * header and keeping an int and one nested configuration.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzep;

/**
 * Rebuilds zzep from a parcel. Field 2 is i, field 3 a ConnectionConfiguration read with its own
 * CREATOR, and other ids go to skipUnknownField.
 */
public final class ConnectionConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 3 is absent, so zzep may hold no configuration.
        ConnectionConfiguration connectionConfiguration = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to 0 when field 2 is absent; a repeated id keeps the last value read.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                connectionConfiguration = SafeParcelReader.createParcelable(parcel, header, ConnectionConfiguration.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzep(i, connectionConfiguration);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzep[i];
    }
}
