/*
 * Supplies a default for each callback of WearableCallbacksBinder, and every one of the 39
 * overrides throws UnsupportedOperationException. Sixteen are final and cannot be replaced. The
 * other 23, among them onMessageSent, onConnectedNodes and onStatus, stay overridable, so a
 * subclass can handle just the arguments it expects while any other callback still throws. Several
 * parameter types are the objects built by the Parcelable creators in this package.
 */
package wearable.impl;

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

public class WearableCallbackStub extends WearableCallbacksBinder {

    /**
     * Final, so a subclass cannot accept a zzep argument, and any call throws.
     */
    @Override
    public final void A(zzep response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void D(zzx response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the zzem that FlagResultCreator builds. Being final, it always throws.
     */
    @Override
    public final void F(zzem response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void G(zzex response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void H(zzer response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void K(zzfj response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void L(zzhm response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void O(zzdx response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void T(zzcl response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void c0(zzdz response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void e(zzfh response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the zzic built by TimedListCreator. Being final, it always throws.
     */
    @Override
    public final void g0(zzic response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void i0(zzs response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void l(zzez response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deprecated and final; it receives the zzei built by BoolResultCreator and always throws.
     */
    @Deprecated
    @Override
    public final void m(zzei response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the zzek built by FlagsResultCreator, the last of the final callbacks. It always
     * throws.
     */
    @Override
    public final void x(zzek response) {
        throw new UnsupportedOperationException();
    }

    /**
     * First of the overridable callbacks; a subclass that does not override it still throws here.
     */
    @Override
    public void C(zzcc response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Left non-final so a subclass can accept the zzdr argument. Unchanged, it throws.
     */
    @Override
    public void onMessageSent(zzdr response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overridable; it receives the zzef that FdResultCreator builds, including a possibly null
     * ParcelFileDescriptor.
     */
    @Override
    public void M(zzef response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void N(zzfd response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void S(zzhs response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void W(zzhi response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void X(zzen response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void Z(zzho response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void b0(zzff response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void d(zzhw response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void e0(zzeb response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(zzed response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void g(zzfb response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void h(zzdv response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes a DataHolder rather than one of the parcelled types, and throws unless a subclass
     * overrides it.
     */
    @Override
    public void k(DataHolder dataHolder) {
        throw new UnsupportedOperationException();
    }

    /**
     * A subclass must replace this to receive a zzet argument instead of throwing.
     */
    @Override
    public void onConnectedNodes(zzet response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives a bare Status rather than a wrapped result type. It is overridable and throws by
     * default.
     */
    @Override
    public void onStatus(Status status) {
        throw new UnsupportedOperationException();
    }

    /**
     * q and y both take zzcg, so overriding one leaves the other throwing.
     */
    @Override
    public void q(zzcg response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void u(zzca response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void v(zzev response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the zzh built by IntResultCreator. It is overridable and throws by default.
     */
    @Override
    public void w(zzh response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void y(zzcg response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Like every other callback here, it throws unless a subclass replaces it.
     */
    @Override
    public void z(zzhy response) {
        throw new UnsupportedOperationException();
    }
}
