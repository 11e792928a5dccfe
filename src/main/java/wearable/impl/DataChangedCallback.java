/*
 * Notifier that owns one DataHolder and closes it on both of its paths, a and b, so the rows are
 * released whichever one runs.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.data.DataHolder;

/**
 * Closes the changed data once its holder is notified. This client has no data listener type to
 * hand the rows to.
 */
final class DataChangedCallback implements ListenerHolder.Notifier {
    private final DataHolder dataHolder;

    DataChangedCallback(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public void a(Object listener) {
        // The listener object is never touched; closing is the only effect.
        dataHolder.close();
    }

    @Override
    public void b() {
        dataHolder.close();
    }
}
