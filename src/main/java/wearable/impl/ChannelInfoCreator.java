package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzbj;
import com.google.android.gms.wearable.internal.zzbu;

/**
 * Rebuilds zzbj from a parcel. Ids 3, 4 and 5 fill type, closeReason and appErrorCode, in the
 * constructor's order.
 */
public final class ChannelInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        zzbu channel = null;
        int end = q1.a_2.G(parcel);
        int appErrorCode = 0;
        int type = 0;
        int closeReason = 0;
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            // Absent fields leave channel null and each int 0.
            if (fieldId == 2) {
                channel = q1.a_2.n(parcel, header, zzbu.CREATOR);
            } else if (fieldId == 3) {
                type = q1.a_2.C(parcel, header);
            } else if (fieldId == 4) {
                closeReason = q1.a_2.C(parcel, header);
            } else if (fieldId != 5) {
                q1.a_2.F(parcel, header);
            } else {
                appErrorCode = q1.a_2.C(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzbj(channel, type, closeReason, appErrorCode);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbj[i];
    }
}
