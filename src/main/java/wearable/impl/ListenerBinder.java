/*
 * Callback interface through which the service side answers requests, one method per reply type.
 * WearableCallbacksBinder implements the binder half: it routes only the status, connected-node
 * and sent-message transactions, to onStatus, onConnectedNodes and onMessageSent. The other
 * methods have no transaction code in that binder. Implementations such as SendMessageCallback
 * override the methods for the replies they expect.
 */
package wearable.impl;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzca;
import com.google.android.gms.wearable.internal.zzcc;
import com.google.android.gms.wearable.internal.zzcg;
import com.google.android.gms.wearable.internal.zzcl;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzdv;
import com.google.android.gms.wearable.internal.zzdx;
import com.google.android.gms.wearable.internal.zzdz;
import com.google.android.gms.wearable.internal.zzeb;
import com.google.android.gms.wearable.internal.zzed;
import com.google.android.gms.wearable.internal.zzef;
import com.google.android.gms.wearable.internal.zzei;
import com.google.android.gms.wearable.internal.zzek;
import com.google.android.gms.wearable.internal.zzem;
import com.google.android.gms.wearable.internal.zzen;
import com.google.android.gms.wearable.internal.zzep;
import com.google.android.gms.wearable.internal.zzer;
import com.google.android.gms.wearable.internal.zzet;
import com.google.android.gms.wearable.internal.zzev;
import com.google.android.gms.wearable.internal.zzex;
import com.google.android.gms.wearable.internal.zzez;
import com.google.android.gms.wearable.internal.zzfb;
import com.google.android.gms.wearable.internal.zzfd;
import com.google.android.gms.wearable.internal.zzff;
import com.google.android.gms.wearable.internal.zzfh;
import com.google.android.gms.wearable.internal.zzfj;
import com.google.android.gms.wearable.internal.zzh;
import com.google.android.gms.wearable.internal.zzhi;
import com.google.android.gms.wearable.internal.zzhm;
import com.google.android.gms.wearable.internal.zzho;
import com.google.android.gms.wearable.internal.zzhs;
import com.google.android.gms.wearable.internal.zzhw;
import com.google.android.gms.wearable.internal.zzhy;
import com.google.android.gms.wearable.internal.zzic;
import com.google.android.gms.wearable.internal.zzs;
import com.google.android.gms.wearable.internal.zzx;

/**
 * Result callbacks of IWearableService calls: one response method per reply type. The service
 * answers each call through the ListenerBinder it was given.
 */
public interface ListenerBinder extends IInterface {
    void A(zzep response);

    void D(zzx response);

    void F(zzem response);

    void G(zzex response);

    void H(zzer response);

    void K(zzfj response);

    void L(zzhm response);

    void O(zzdx response);

    void T(zzcl response);

    void c0(zzdz response);

    void e(zzfh response);

    void g0(zzic response);

    void i0(zzs response);

    void l(zzez response);

    void m(zzei response);

    void x(zzek response);

    void C(zzcc response);

    /**
     * Reached from the MESSAGE_SENT transaction. SendMessageCallback turns this reply into a
     * SimpleResult for its ResultHolder.
     */
    void onMessageSent(zzdr response);

    void M(zzef response);

    void N(zzfd response);

    void S(zzhs response);

    void W(zzhi response);

    void X(zzen response);

    void Z(zzho response);

    void b0(zzff response);

    void d(zzhw response);

    void e0(zzeb response);

    void f(zzed response);

    void g(zzfb response);

    void h(zzdv response);

    void k(DataHolder dataHolder);

    /**
     * Reached from the NODES transaction; the argument is null when the service sent a 0 flag int
     * instead of a parcel.
     */
    void onConnectedNodes(zzet response);

    /**
     * Reached from the STATUS transaction; the status may be null for the same 0-flag reason.
     */
    void onStatus(Status status);

    void q(zzcg response);

    void u(zzca response);

    void v(zzev response);

    void w(zzh response);

    void y(zzcg response);

    void z(zzhy response);
}
