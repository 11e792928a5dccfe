package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzet;
import com.google.android.gms.wearable.internal.zzhg;

import java.util.ArrayList;

/**
 * Rebuilds zzet from a parcel. Field 2 is the status code, field 3 the nodes, zzhg read with its
 * CREATOR, and other ids go to F.
 */
public final class CapabilityListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList nodes = null;
        int end = q1.a_2.G(parcel);
        int statusCode = 0;
        // Absent fields leave statusCode at 0 and nodes null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                statusCode = q1.a_2.C(parcel, header);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                nodes = q1.a_2.s(parcel, header, zzhg.CREATOR);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzet(statusCode, nodes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzet[i];
    }
}
