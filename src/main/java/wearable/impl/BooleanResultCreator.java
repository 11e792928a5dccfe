package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzx;

/**
 * Rebuilds zzx from a parcel. Field 1 is i, field 2 the boolean value, and other ids go to F.
 */
public final class BooleanResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = q1.a_2.G(parcel);
        int i = 0;
        boolean value = false;
        // Absent fields leave i at 0 and value false.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 1) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId != 2) {
                q1.a_2.F(parcel, header);
            } else {
                value = q1.a_2.v(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzx(i, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzx[i];
    }
}
