/*
 * Decodes a zzbj channel event from a parcel: field headers are read up to the end offset from the
 * object header, and field 2 holds a nested zzbu decoded with zzbu.CREATOR.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzbj;
import com.google.android.gms.wearable.internal.zzbu;

/**
 * Rebuilds zzbj from a parcel. Ids 3, 4 and 5 fill type, closeReason and appErrorCode, in the
 * constructor's order.
 */
public final class ChannelInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 2 is absent, so zzbj can be built without a channel.
        zzbu channel = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The three ints default to 0 when their fields are missing.
        int appErrorCode = 0;
        int type = 0;
        int closeReason = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                channel = SafeParcelReader.createParcelable(parcel, header, zzbu.CREATOR);
            } else if (fieldId == 3) {
                type = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 4) {
                closeReason = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
                // Ids other than 2 to 5, including 1, are skipped by the size in their header.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                appErrorCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbj(channel, type, closeReason, appErrorCode);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbj[i];
    }
}
