// Stand-in for com.google.android.gms.common.internal.Preconditions (Play services): checkNotNull,
// with or without a message.
package com.google.android.gms.common.internal;

public class Preconditions {
    protected Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, "null reference");
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
