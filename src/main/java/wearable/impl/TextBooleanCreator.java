package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzb;

/**
 * Rebuilds zzb from a parcel. Field 1 is the string and field 2 the flag, which the constructor
 * takes in that order.
 */
public final class TextBooleanCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean flag = false;
        String str = null;
        int end = q1.a_2.G(parcel);
        // Absent fields leave str null and flag false.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 1) {
                str = q1.a_2.o(parcel, header);
            } else if (fieldId != 2) {
                q1.a_2.F(parcel, header);
            } else {
                flag = q1.a_2.v(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzb(str, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzb[i];
    }
}
