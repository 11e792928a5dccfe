/*
 * Receives wearable service events through the WearableCallbacks methods. Each event of the data,
 * capability, message, request or channel kind is wrapped in a callback object and passed to the
 * ListenerHolder stored for that kind. When no holder is set, the event is dropped, except that a
 * DataHolder is closed. Channel input is always closed, and the node, connection and generic event
 * methods do nothing. The cleanup callbacks call releaseAll after removing a registration from
 * their map, which detaches every holder at once.
 */
package wearable.impl;

import android.content.IntentFilter;
import android.os.RemoteException;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzas;
import com.google.android.gms.wearable.internal.zzbj;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzhf;
import com.google.android.gms.wearable.internal.zzhg;
import com.google.android.gms.wearable.internal.zzk;
import com.google.android.gms.wearable.internal.zzn;

import java.util.List;

import com.google.android.gms.common.internal.Preconditions;

@VisibleForTesting(otherwise = 3)
public final class IntentFilterRegistration extends ListenerStub {
    private ListenerHolder messageListener;
    private ListenerHolder requestListener;
    private ListenerHolder channelListener;
    /**
     * Never null, because the constructor rejects a null array. getIntentFilters returns this same
     * array, so callers share it.
     */
    private final IntentFilter[] intentFilters;
    private ListenerHolder capabilityListener;
    /**
     * Stays null for registrations built by create.
     */
    private final String tag;
    private ListenerHolder dataListener;

    /**
     * Reports failure with no payload.
     */
    static void sendFailure(ResponseCallback responseCallback) {
        sendResult(responseCallback, false, null);
    }

    /**
     * Reports success and forwards the given payload through sendResult.
     */
    static void sendSuccess(ResponseCallback responseCallback, boolean success, byte[] payload) {
        sendResult(responseCallback, true, payload);
    }

    static void sendResult(ResponseCallback responseCallback, boolean success, byte[] payload) {
        // A RemoteException from the reply is swallowed, so the caller carries on even when the
        // other side of the binder is gone.
        try {
            responseCallback.respond(success, payload);
        } catch (RemoteException ignored) {
        }
    }

    private IntentFilterRegistration(IntentFilter[] intentFilterArr, String tag) {
        // checkNotNull throws NullPointerException for a null array.
        this.intentFilters = Preconditions.checkNotNull(intentFilterArr);
        this.tag = tag;
    }

    /**
     * Only the message listener is set here. Every other holder stays null, so those events are
     * dropped or closed for registrations made this way.
     */
    public static IntentFilterRegistration create(ListenerHolder listenerHolder, IntentFilter[] intentFilterArr) {
        IntentFilterRegistration intentFilterRegistration = new IntentFilterRegistration(intentFilterArr, null);
        intentFilterRegistration.messageListener = Preconditions.checkNotNull(listenerHolder);
        return intentFilterRegistration;
    }

    /**
     * Skips null holders, so releaseAll works when only some listeners were ever set, and also
     * when it is called twice.
     */
    private static void releaseListener(ListenerHolder holder) {
        if (holder != null) {
            holder.a();
        }
    }

    @Override
    public final void onDataChanged(DataHolder dataHolder) {
        ListenerHolder holder = this.dataListener;
        if (holder != null) {
            holder.c(new DataChangedCallback(dataHolder));
        } else {
            // With no data listener the DataHolder is closed here, because no other code receives
            // it.
            dataHolder.close();
        }
    }

    /**
     * Node-list, connected-nodes, node-removed, event and connection callbacks are ignored by this
     * registration.
     */
    @Override
    public final void onNodeListChanged(zzhg zzhg) {
    }

    @Override
    public final void onConnectedNodes(List list) {
    }

    @Override
    public final void onCapabilityChanged(zzas capability) {
        ListenerHolder holder = this.capabilityListener;
        if (holder != null) {
            holder.c(new CapabilityChangedCallback(capability));
        }
    }

    @Override
    public final void onMessageReceived(zzgp message) {
        ListenerHolder holder = this.messageListener;
        if (holder != null) {
            holder.c(new MessageReceivedCallback(message));
        }
    }

    public final String getTag() {
        return this.tag;
    }

    @Override
    public final void onChannelInput(zzhf zzhf) {
        // Channel input is never forwarded. Its b member is closed immediately.
        zzhf.b.close();
    }

    @Override
    public final void onNodeRemoved(zzhg zzhg) {
    }

    /**
     * Each holder is passed to releaseListener and then set to null. Later events therefore find
     * no listener: data holders are closed and other events are dropped. A repeat call finds only
     * nulls and does nothing.
     */
    public final void releaseAll() {
        releaseListener(this.dataListener);
        this.dataListener = null;
        releaseListener(this.messageListener);
        this.messageListener = null;
        releaseListener(this.requestListener);
        this.requestListener = null;
        releaseListener(this.channelListener);
        this.channelListener = null;
        releaseListener(this.capabilityListener);
        this.capabilityListener = null;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public final IntentFilter[] getIntentFilters() {
        return this.intentFilters;
    }

    @Override
    public final void onRequestReceived(zzgp request, ResponseCallback responseCallback) {
        ListenerHolder holder = this.requestListener;
        if (holder != null) {
            // RequestReceivedCallback takes over answering responseCallback.
            holder.c(new RequestReceivedCallback(request, responseCallback));
        }
    }

    @Override
    public final void onChannelEvent(zzbj event) {
        // The field is copied to a local first, so a releaseAll that runs at the same moment
        // cannot change which holder is used between the null check and the call.
        ListenerHolder holder = this.channelListener;
        if (holder != null) {
            holder.c(new ChannelEventCallback(event));
        }
    }

    @Override
    public final void onEventReceived(zzn zzn) {
    }

    @Override
    public final void onConnectionChanged(zzk zzk) {
    }
}
