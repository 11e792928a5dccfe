package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzgp;

/**
 * Rebuilds zzgp from a parcel. Field 2 is i, 3 is str, 4 the byte array and 5 str2, and other ids
 * go to F.
 */
public final class MessageEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        String str = null;
        int end = q1.a_2.G(parcel);
        String str2 = null;
        byte[] bArr = null;
        // Absent fields leave i at 0 and the rest null, so bArr may be null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId == 3) {
                str = q1.a_2.o(parcel, header);
            } else if (fieldId == 4) {
                bArr = q1.a_2.g(parcel, header);
            } else if (fieldId != 5) {
                q1.a_2.F(parcel, header);
            } else {
                str2 = q1.a_2.o(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzgp(i, str, bArr, str2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzgp[i];
    }
}
