package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzbu;

/**
 * Rebuilds zzbu from three strings, fields 2, 3 and 4, passed to the constructor in that order.
 * Other ids go to F.
 */
public final class ChannelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = q1.a_2.G(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        // Any absent field leaves its string null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                str = q1.a_2.o(parcel, header);
            } else if (fieldId == 3) {
                str2 = q1.a_2.o(parcel, header);
            } else if (fieldId != 4) {
                q1.a_2.F(parcel, header);
            } else {
                str3 = q1.a_2.o(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzbu(str, str2, str3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbu[i];
    }
}
