// Stand-in for RegistrationMethods under its renamed name g_2.
package com.google.android.gms.common.api.internal;

public final class g_2 extends RegistrationMethods {
    private g_2(Builder builder) {
        super(builder);
    }
}
