// Stand-in for a Play services wearable parcel type (zzhg): a node, its id and whether it is nearby.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.Node;

public final class zzhg extends AbstractSafeParcelable implements Node {
    public static final Parcelable.Creator<zzhg> CREATOR = new Parcelable.Creator<zzhg>() {
        @Override
        public zzhg createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String id = null;
            boolean nearby = false;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2:
                        id = SafeParcelReader.createString(parcel, header);
                        continue;
                    case 3:
                        nearby = SafeParcelReader.readBoolean(parcel, header);
                        continue;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        continue;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzhg(id, nearby);
        }

        @Override
        public zzhg[] newArray(int size) {
            return new zzhg[size];
        }
    };

    private final String id;
    private final boolean nearby;

    public zzhg(String id, boolean nearby) {
        this.id = id;
        this.nearby = nearby;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isNearby() {
        return nearby;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, id);
        SafeParcelWriter.writeBoolean(dest, 3, nearby);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
