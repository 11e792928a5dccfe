/*
 * Decodes a zzer from a parcel by reading field headers up to the end offset from the object
 * header and keeping an int and an array of configurations.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzer;

/**
 * Rebuilds zzer from a parcel. Field 2 is i, field 3 an array of ConnectionConfiguration read with
 * its CREATOR, and other ids go to skipUnknownField.
 */
public final class ConnectionConfigArrayCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 3 is absent, so zzer can receive a null array rather than an empty
        // one.
        ConnectionConfiguration[] connectionConfigurationArr = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to 0 when field 2 is absent; a repeated id keeps the last value.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                connectionConfigurationArr = SafeParcelReader.createTypedArray(parcel, header, ConnectionConfiguration.CREATOR);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzer(i, connectionConfigurationArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzer[i];
    }
}
