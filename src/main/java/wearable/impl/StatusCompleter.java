package wearable.impl;

import com.google.android.gms.common.api.Status;

/**
 * Settles completer from a Status. Codes 0 and 4001 call c(null), and any other code goes to
 * setFailure.
 */
final class StatusCompleter implements n1.c_2 {

    final e2.h_2 completer;

    @Override
    public final void a(Object obj) {
        Status status = (Status) obj;
        int statusCode = status.m();
        // Status code 4001 counts as success as well as 0.
        if (statusCode != 0 && statusCode != 4001) {
            setFailure(status);
            return;
        }
        this.completer.c(null);
    }

    public final void setFailure(Status status) {
        this.completer.b(new m1.b_2(status));
    }

    StatusCompleter(e2.h_2 completer) {
        this.completer = completer;
    }
}
