package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzex;

/**
 * Rebuilds zzex from a parcel. Field 2 is i, field 3 the string, and other ids go to F.
 */
public final class ConnectionStringCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int end = q1.a_2.G(parcel);
        int i = 0;
        // Absent fields leave i at 0 and str null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                str = q1.a_2.o(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzex(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzex[i];
    }
}
