package wearable.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzhq;

import app.ipc.RemoteProxy;
import binder.ParcelHelper;

/**
 * Client-side binder proxy for the wearable service. Each method gets a parcel from
 * obtainRequestParcel, writes the listener binder first and then its arguments, sends the parcel
 * with transact under a fixed numeric code, and recycles the reply without reading it. The write
 * order and the code in each method must match what the service expects for that call.
 */
public final class WearableServiceProxy extends RemoteProxy {
    WearableServiceProxy(IBinder iBinder) {
        // The descriptor string names the remote interface for RemoteProxy.
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableService");
    }

    public final void addListener(ListenerBinder listenerBinder, zzf request) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        // The cast requires every ListenerBinder passed in to also be an IBinder; otherwise a
        // ClassCastException is thrown before anything is sent.
        parcel.writeStrongBinder((IBinder) listenerBinder);
        ParcelHelper.writeParcelable(parcel, request);
        // No data is read from the reply, so the methods return nothing. A RemoteException from
        // the transaction reaches the caller.
        transact(16, parcel).recycle();
    }

    public final void removeListenerById(ListenerBinder listenerBinder, String listenerId) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeStrongBinder((IBinder) listenerBinder);
        // The listener binder is written first and then the string id, the same order in which the
        // service must read them.
        parcel.writeString(listenerId);
        transact(63, parcel).recycle();
    }

    public final void getConnectedNodes(ListenerBinder listenerBinder) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeStrongBinder((IBinder) listenerBinder);
        // This call sends only the listener binder, with no other arguments.
        transact(15, parcel).recycle();
    }

    public final void removeListener(ListenerBinder listenerBinder, zzhq request) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeStrongBinder((IBinder) listenerBinder);
        ParcelHelper.writeParcelable(parcel, request);
        transact(17, parcel).recycle();
    }

    public final void sendMessage(ListenerBinder listenerBinder, String nodeId, String path, byte[] payload) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeStrongBinder((IBinder) listenerBinder);
        parcel.writeString(nodeId);
        parcel.writeString(path);
        // Parcel.writeByteArray accepts null and writes a length of -1, so a null payload is sent
        // as null rather than as an empty array.
        parcel.writeByteArray(payload);
        // The nodeId, path and payload follow the binder in this fixed order.
        transact(12, parcel).recycle();
    }
}
