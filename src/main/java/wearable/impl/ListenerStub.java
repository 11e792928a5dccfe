/*
 * Binder stub for the service's listener calls. It accepts only MESSAGE_RECEIVED and passes the
 * unparcelled message, or null, to onMessageReceived, which subclasses supply through
 * WearableCallbacks.
 */
package wearable.impl;

import android.os.Parcel;

import com.google.android.gms.wearable.internal.zzgp;

import app.ipc.RemoteStub;

/**
 * Binder that receives the service's events for one registration. The service delivers a message
 * with MESSAGE_RECEIVED: a flag int (0 for none) and the zzgp message event.
 */
public abstract class ListenerStub extends RemoteStub implements WearableCallbacks {
    public static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableListener";
    public static final int MESSAGE_RECEIVED = 1;

    protected ListenerStub() {
        super(DESCRIPTOR);
    }

    @Override
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Any other code is reported as not handled.
        if (code != MESSAGE_RECEIVED) {
            return false;
        }
        // The flag int must be read before the parcel; a 0 means no message follows and the
        // listener gets null.
        onMessageReceived(data.readInt() != 0 ? zzgp.CREATOR.createFromParcel(data) : null);
        return true;
    }
}
