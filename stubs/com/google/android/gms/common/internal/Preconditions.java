// Stand-in for com.google.android.gms.common.internal.Preconditions (Play services): checkNotNull,
// and i = checkNotNull with a message, as its callers name it.
package com.google.android.gms.common.internal;

public class Preconditions {
    protected Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T i(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
