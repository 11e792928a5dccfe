// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods (Play services),
// named by the renamed g_2: a = builder. The builder's e = withHolder, b = register,
// d = unregister, c = setMethodKey, a = build.
package com.google.android.gms.common.api.internal;

public class RegistrationMethods {
    public final ListenerHolder holder;
    public final n1.i_2 register;
    public final n1.i_2 unregister;

    RegistrationMethods(Builder builder) {
        this.holder = builder.holder;
        this.register = builder.register;
        this.unregister = builder.unregister;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private ListenerHolder holder;
        private n1.i_2 register;
        private n1.i_2 unregister;

        public Builder e(ListenerHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder b(n1.i_2 register) {
            this.register = register;
            return this;
        }

        public Builder d(n1.i_2 unregister) {
            this.unregister = unregister;
            return this;
        }

        public Builder c(int methodKey) {
            return this;
        }

        public RegistrationMethods a() {
            return new RegistrationMethods(this);
        }
    }
}
