package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzet;
import com.google.android.gms.wearable.internal.zzhg;

import java.util.ArrayList;

/**
 * Rebuilds zzet from a parcel. Field 2 is i, field 3 a list of zzhg read with its CREATOR, and
 * other ids go to F.
 */
public final class CapabilityListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList arrayList = null;
        int end = q1.a_2.G(parcel);
        int i = 0;
        // Absent fields leave i at 0 and arrayList null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                arrayList = q1.a_2.s(parcel, header, zzhg.CREATOR);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzet(i, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzet[i];
    }
}
