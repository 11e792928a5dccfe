// Stand-in for the wearable service of the Play services app (a host program, not rebuilt): a
// Binder in this process that answers the transactions WearableServiceProxy sends. It keeps the
// registered listeners, hands a sent message to the paired watch, delivers the watch's messages
// to the listeners whose filters match, and answers the node list. With no watch paired there are
// no nodes and a message is answered TARGET_NODE_NOT_CONNECTED (4000).
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import app.ipc.RemoteStub;
import binder.ParcelHelper;
import wearable.impl.ListenerStub;
import wearable.impl.WearableCallbacksBinder;

public final class WearableServiceHost extends RemoteStub {
    private static final WearableServiceHost INSTANCE = new WearableServiceHost();
    private static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";

    private final Map<IBinder, IntentFilter[]> listeners = new LinkedHashMap<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private String watchId;
    private BiConsumer<String, byte[]> watchInbox;

    private WearableServiceHost() {
        super("com.google.android.gms.wearable.internal.IWearableService");
    }

    public static IBinder binder() {
        return INSTANCE;
    }

    /** Pairs a watch as the one connected node; its inbox gets each message sent to it. */
    public static synchronized void pair(String nodeId, BiConsumer<String, byte[]> inbox) {
        INSTANCE.watchId = nodeId;
        INSTANCE.watchInbox = inbox;
    }

    /** Unpairs the watch and forgets every listener, as a fresh start of the service. */
    public static synchronized void reset() {
        INSTANCE.watchId = null;
        INSTANCE.watchInbox = null;
        synchronized (INSTANCE) {
            INSTANCE.listeners.clear();
        }
    }

    /** A message from the paired watch to the phone's listeners. */
    public static void deliver(String sourceNodeId, String path, byte[] data) throws RemoteException {
        Uri uri = new Uri.Builder().scheme("wear").authority(sourceNodeId).path(path).build();
        zzgp event = new zzgp(INSTANCE.requestIds.incrementAndGet(), path, data, sourceNodeId);
        for (IBinder listener : INSTANCE.matching(uri)) {
            send(listener, ListenerStub.DESCRIPTOR, ListenerStub.MESSAGE_RECEIVED, event);
        }
    }

    private synchronized ArrayList<IBinder> matching(Uri uri) {
        ArrayList<IBinder> matching = new ArrayList<>();
        for (Map.Entry<IBinder, IntentFilter[]> entry : listeners.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                if (filter.match(MESSAGE_RECEIVED, null, uri.getScheme(), uri, null, "wear") >= 0) {
                    matching.add(entry.getKey());
                    break;
                }
            }
        }
        return matching;
    }

    @Override
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        IBinder callback = data.readStrongBinder();
        Parcelable answer;
        int answerCode;
        switch (code) {
            case 12: {
                String nodeId = data.readString();
                String path = data.readString();
                byte[] payload = data.createByteArray();
                BiConsumer<String, byte[]> inbox;
                synchronized (WearableServiceHost.class) {
                    inbox = nodeId != null && nodeId.equals(watchId) ? watchInbox : null;
                }
                if (inbox != null) {
                    inbox.accept(path, payload);
                }
                answer = inbox != null ? new zzdr(0, requestIds.incrementAndGet()) : new zzdr(4000, -1);
                answerCode = WearableCallbacksBinder.MESSAGE_SENT;
                break;
            }
            case 15: {
                ArrayList<zzhg> nodes = new ArrayList<>();
                synchronized (WearableServiceHost.class) {
                    if (watchId != null) {
                        nodes.add(new zzhg(watchId, true));
                    }
                }
                answer = new zzet(0, nodes);
                answerCode = WearableCallbacksBinder.NODES;
                break;
            }
            case 16: {
                zzf request = data.readInt() != 0 ? zzf.CREATOR.createFromParcel(data) : null;
                synchronized (this) {
                    listeners.put(request.listener, request.filters);
                }
                answer = new Status(0, null);
                answerCode = WearableCallbacksBinder.STATUS;
                break;
            }
            case 17: {
                zzhq request = data.readInt() != 0 ? zzhq.CREATOR.createFromParcel(data) : null;
                boolean removed;
                synchronized (this) {
                    removed = listeners.remove(request.listener) != null;
                }
                answer = new Status(removed ? 0 : 4002, null);
                answerCode = WearableCallbacksBinder.STATUS;
                break;
            }
            // Only the send-message, node-list and listener add and remove transactions are
            // answered here, whereas the wearable service answers many more.
            default:
                return false;
        }
        reply.writeNoException();
        send(callback, WearableCallbacksBinder.DESCRIPTOR, answerCode, answer);
        return true;
    }

    private static void send(IBinder binder, String descriptor, int code, Parcelable value) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            ParcelHelper.writeParcelable(data, value);
            binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
