/*
 * Declares the event methods that the wearable service invokes on a binder listener.
 * IntentFilterRegistration implements them by routing each event to its listener holder, closing
 * it, or ignoring it.
 */
package wearable.impl;

import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzas;
import com.google.android.gms.wearable.internal.zzbj;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzhf;
import com.google.android.gms.wearable.internal.zzhg;
import com.google.android.gms.wearable.internal.zzk;
import com.google.android.gms.wearable.internal.zzn;

import java.util.List;

/**
 * Events delivered from the wearable service through a binder. onRequestReceived is the only call
 * that carries a callback expecting a reply.
 */
public interface WearableCallbacks extends IInterface {
    /**
     * IntentFilterRegistration closes the input's b member without forwarding it.
     */
    void onChannelInput(zzhf zzhf);
    /**
     * IntentFilterRegistration either wraps the DataHolder for its data listener or closes it.
     */
    void onDataChanged(DataHolder dataHolder);
    void onNodeListChanged(zzhg zzhg);
    void onCapabilityChanged(zzas capability);
    void onMessageReceived(zzgp message);
    void onNodeRemoved(zzhg zzhg);
    void onConnectedNodes(List list);
    void onEventReceived(zzn zzn);
    /**
     * IntentFilterRegistration passes responseCallback on only when a request listener is set.
     */
    void onRequestReceived(zzgp request, ResponseCallback responseCallback);
    void onChannelEvent(zzbj event);
    void onConnectionChanged(zzk zzk);
}
