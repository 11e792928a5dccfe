package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzep;

/**
 * Rebuilds zzep from a parcel. Field 2 is i, field 3 a ConnectionConfiguration read with its own
 * CREATOR, and other ids go to F.
 */
public final class ConnectionConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ConnectionConfiguration connectionConfiguration = null;
        int end = q1.a_2.G(parcel);
        int i = 0;
        // Absent fields leave i at 0 and the configuration null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                connectionConfiguration = q1.a_2.n(parcel, header, ConnectionConfiguration.CREATOR);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzep(i, connectionConfiguration);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzep[i];
    }
}
