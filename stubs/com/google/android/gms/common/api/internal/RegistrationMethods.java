// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods (Play services), with
// the member names its callers use: a = builder. The builder's e = withHolder, b = register,
// d = unregister, c = setMethodKey, a = build.
package com.google.android.gms.common.api.internal;

public class RegistrationMethods {
    public final ListenerHolder holder;
    public final RemoteCall register;
    public final RemoteCall unregister;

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
        private RemoteCall register;
        private RemoteCall unregister;

        public Builder e(ListenerHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder b(RemoteCall register) {
            this.register = register;
            return this;
        }

        public Builder d(RemoteCall unregister) {
            this.unregister = unregister;
            return this;
        }

        /**
         * The key is ignored here, whereas the Play services builder stores it.
         */
        public Builder c(int methodKey) {
            return this;
        }

        /**
         * This builds without the Play services check, which throws IllegalArgumentException when
         * the holder, register or unregister call is unset.
         */
        public RegistrationMethods a() {
            return new RegistrationMethods(this);
        }
    }
}
