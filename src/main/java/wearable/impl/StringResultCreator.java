package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzen;

/**
 * Rebuilds zzen from a parcel. Field 2 gives the status code and field 3 the value, while id 1 and
 * every other id go to F.
 */
public final class StringResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value = null;
        int statusCode = 0;
        int end = q1.a_2.G(parcel);
        // An absent field leaves statusCode at 0 and value null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                statusCode = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                value = q1.a_2.o(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzen(statusCode, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzen[i];
    }
}
