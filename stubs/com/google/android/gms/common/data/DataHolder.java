// Stand-in for Play services' DataHolder; this stand-in carries no rows.
package com.google.android.gms.common.data;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.io.Closeable;

public final class DataHolder extends AbstractSafeParcelable implements Closeable {
    private boolean closed;

    @Override
    public void close() {
        closed = true;
    }

    /**
     * This writes an empty object, unlike the Play services DataHolder, which writes its columns
     * and rows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
