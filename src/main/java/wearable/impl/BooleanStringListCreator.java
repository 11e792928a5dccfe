package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzu;

import java.util.ArrayList;

/**
 * Rebuilds zzu from a parcel. Field 1 is flag, field 2 the string list, and other ids go to F.
 */
public final class BooleanStringListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList<String> arrayList = null;
        int end = q1.a_2.G(parcel);
        boolean flag = false;
        // Missing fields leave flag false and arrayList null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 1) {
                flag = q1.a_2.v(parcel, header);
            } else if (fieldId != 2) {
                q1.a_2.F(parcel, header);
            } else {
                arrayList = q1.a_2.q(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzu(flag, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzu[i];
    }
}
