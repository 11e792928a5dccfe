// Stand-in for com.google.android.gms.common.api.internal.ListenerHolder (Play services): holds a
// listener and the Looper it is called on. a = clear, b = getListenerKey, c = notifyListener
// (posted to the Looper; a cleared holder calls the notifier's b instead).
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public class ListenerHolder {
    public interface Notifier {
        void a(Object listener);

        void b();
    }

    public static final class ListenerKey {
        private final Object listener;
        private final String tag;

        ListenerKey(Object listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ListenerKey && ((ListenerKey) o).listener == listener
                    && Objects.equals(((ListenerKey) o).tag, tag);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + Objects.hashCode(tag);
        }
    }

    private final Handler handler;
    private final ListenerKey key;
    private volatile Object listener;

    ListenerHolder(Object listener, Looper looper, String tag) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.key = new ListenerKey(listener, tag);
    }

    public void a() {
        listener = null;
    }

    public ListenerKey b() {
        return key;
    }

    public void c(Notifier notifier) {
        handler.post(() -> {
            Object current = listener;
            if (current == null) {
                notifier.b();
            } else {
                notifier.a(current);
            }
        });
    }
}
