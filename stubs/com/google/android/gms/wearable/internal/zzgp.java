// Stand-in for a Play services wearable parcel type (zzgp): a message event.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.impl.MessageEventCreator;
import wearmessage.WearMessageEvent;

public final class zzgp extends AbstractSafeParcelable implements WearMessageEvent {
    public static final Parcelable.Creator<zzgp> CREATOR = new MessageEventCreator();

    public final int requestId;
    public final String path;
    public final byte[] data;
    public final String sourceNodeId;

    public zzgp(int requestId, String path, byte[] data, String sourceNodeId) {
        this.requestId = requestId;
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    @Override
    public String getPath() {
        return path;
    }

    public String a() {
        return path;
    }

    public String m() {
        return sourceNodeId;
    }

    public byte[] l() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, requestId);
        SafeParcelWriter.writeString(dest, 3, path);
        SafeParcelWriter.writeByteArray(dest, 4, data);
        SafeParcelWriter.writeString(dest, 5, sourceNodeId);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
