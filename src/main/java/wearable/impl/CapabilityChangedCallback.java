/*
 * Notifier for a capability change that drops the event: the constructor keeps nothing from the
 * capability, and both a and b do nothing.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.internal.zzas;

/**
 * Notifier for a capability's node list. This client has no capability listener type to hand it
 * to, so the event ends here.
 */
final class CapabilityChangedCallback implements ListenerHolder.Notifier {
    CapabilityChangedCallback(zzas capability) {
    }

    @Override
    public void a(Object listener) {
    }

    @Override
    public void b() {
    }
}
