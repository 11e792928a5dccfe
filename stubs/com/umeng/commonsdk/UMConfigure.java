// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK): keeps the init arguments and
// sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean initialized;
    private static volatile int deviceType;
    private static volatile String pushSecret;

    public static void init(Context context, int type, String secret) {
        deviceType = type;
        pushSecret = secret;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}
