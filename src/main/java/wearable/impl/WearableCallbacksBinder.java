/*
 * Binder stub that decodes the three reply transactions it knows and calls the matching
 * ListenerBinder method; subclasses implement those methods. Every payload goes through read, so
 * each of the three response methods must accept null.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzet;

import app.ipc.RemoteStub;

/**
 * Binder that receives the service's replies and hands each to its response method. The service
 * answers a status with STATUS, a connected-node list with NODES and a sent message with
 * MESSAGE_SENT; each payload is a flag int (0 for none) and the parcel.
 */
public abstract class WearableCallbacksBinder extends RemoteStub implements ListenerBinder {
    public static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableCallbacks";
    public static final int STATUS = 1;
    public static final int NODES = 2;
    public static final int MESSAGE_SENT = 3;

    protected WearableCallbacksBinder() {
        super(DESCRIPTOR);
    }

    /**
     * Reads the presence flag, then the parcel through its CREATOR only if the flag is nonzero. A
     * flag of 0 yields null and consumes nothing more.
     */
    private static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
        return data.readInt() != 0 ? creator.createFromParcel(data) : null;
    }

    @Override
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case STATUS:
                onStatus(read(data, Status.CREATOR));
                return true;
            case NODES:
                onConnectedNodes(read(data, zzet.CREATOR));
                return true;
            case MESSAGE_SENT:
                onMessageSent(read(data, zzdr.CREATOR));
                return true;
            default:
                // Returning false reports every other code as not handled.
                return false;
        }
    }
}
