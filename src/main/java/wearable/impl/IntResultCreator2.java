package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzca;

/**
 * Rebuilds zzca from a parcel. Only field 2 is read, and every other id goes to F. If field 2 is
 * absent, i stays 0.
 */
public final class IntResultCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = q1.a_2.G(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            if (q1.a_2.u(header) != 2) {
                q1.a_2.F(parcel, header);
            } else {
                i = q1.a_2.C(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzca(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzca[i];
    }
}
