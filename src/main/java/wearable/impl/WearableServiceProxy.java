package wearable.impl;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzhq;

import binder.BaseProxy;
import binder.ParcelHelper;

/**
 * Client proxy for IWearableService. Every call writes the listener binder first, then its
 * arguments, and sends a fixed transaction code. The order and codes must match what the service
 * reads.
 */
public final class WearableServiceProxy extends BaseProxy {
    WearableServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableService");
    }

    public final void addListener(ListenerBinder listenerBinder, zzf zzf) {
        Parcel parcel = obtainData();
        int i = ParcelHelper.marker;
        parcel.writeStrongBinder((IBinder) listenerBinder);
        ParcelHelper.writeParcelable(parcel, zzf);
        // Each code picks a service method, so changing a number calls a different remote method.
        sendTransaction(16, parcel);
    }

    public final void removeListenerById(ListenerBinder listenerBinder, String listenerId) {
        Parcel parcel = obtainData();
        int i = ParcelHelper.marker;
        parcel.writeStrongBinder((IBinder) listenerBinder);
        parcel.writeString(listenerId);
        sendTransaction(63, parcel);
    }

    public final void removeAllListeners(ListenerBinder listenerBinder) {
        Parcel parcel = obtainData();
        int i = ParcelHelper.marker;
        parcel.writeStrongBinder((IBinder) listenerBinder);
        sendTransaction(15, parcel);
    }

    public final void setListenerConfig(ListenerBinder listenerBinder, zzhq zzhq) {
        Parcel parcel = obtainData();
        int i = ParcelHelper.marker;
        parcel.writeStrongBinder((IBinder) listenerBinder);
        ParcelHelper.writeParcelable(parcel, zzhq);
        sendTransaction(17, parcel);
    }

    public final void sendMessage(ListenerBinder listenerBinder, String nodeId, String path, byte[] payload) {
        Parcel parcel = obtainData();
        int i = ParcelHelper.marker;
        parcel.writeStrongBinder((IBinder) listenerBinder);
        parcel.writeString(nodeId);
        parcel.writeString(path);
        // A null payload is written as length -1, so the receiver can tell it apart from an empty
        // array.
        parcel.writeByteArray(payload);
        sendTransaction(12, parcel);
    }
}
