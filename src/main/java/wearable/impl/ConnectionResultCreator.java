package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzev;

/**
 * Rebuilds zzev from a parcel. Field 2 is i, field 3 a zzdo read with its CREATOR, and other ids
 * go to F.
 */
public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        zzdo payload = null;
        int end = q1.a_2.G(parcel);
        int i = 0;
        // Absent fields leave i at 0 and payload null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                payload = q1.a_2.n(parcel, header, zzdo.CREATOR);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzev(i, payload);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzev[i];
    }
}
