package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzer;

/**
 * Rebuilds zzer from a parcel. Field 2 is i, field 3 an array of ConnectionConfiguration read with
 * its CREATOR, and other ids go to F.
 */
public final class ConnectionConfigArrayCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ConnectionConfiguration[] connectionConfigurationArr = null;
        int end = q1.a_2.G(parcel);
        int i = 0;
        // Absent fields leave i at 0 and the array null rather than empty.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                connectionConfigurationArr = q1.a_2.r(parcel, header, ConnectionConfiguration.CREATOR);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzer(i, connectionConfigurationArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzer[i];
    }
}
