package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzen;

/**
 * Rebuilds zzen from a parcel. Field 2 gives i and field 3 gives str, while id 1 and every other
 * id go to F.
 */
public final class StringResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int i = 0;
        int end = q1.a_2.G(parcel);
        // An absent field leaves i at 0 and str null.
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
        return new zzen(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzen[i];
    }
}
