package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzjs;
import com.google.android.gms.wearable.internal.zzq;
import com.google.android.gms.wearable.internal.zzs;

import java.util.ArrayList;

/**
 * Rebuilds zzs from a parcel. Field ids 1, 2 and 3 fill i, arrayList and details, and the loop
 * accepts them in any order.
 */
public final class NodeCapabilitiesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        zzjs details = null;
        int end = q1.a_2.G(parcel);
        ArrayList arrayList = null;
        int i = 0;
        // A field missing from the parcel leaves 0 or null in its slot.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 1) {
                i = q1.a_2.C(parcel, header);
            } else if (fieldId == 2) {
                arrayList = q1.a_2.s(parcel, header, zzq.CREATOR);
            } else if (fieldId != 3) {
                q1.a_2.F(parcel, header);
            } else {
                details = q1.a_2.n(parcel, header, zzjs.CREATOR);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzs(i, arrayList, details);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzs[i];
    }
}
