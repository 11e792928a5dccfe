// Stand-in for com.google.android.gms.wearable.WearableStatusCodes (Play services Wearable API),
// with the member name its callers use: a = getStatusCodeString.
package com.google.android.gms.wearable;

public class WearableStatusCodes {
    protected WearableStatusCodes() {
    }

    public static String a(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case 8:
                return "INTERNAL_ERROR";
            case 4000:
                return "TARGET_NODE_NOT_CONNECTED";
            case 4001:
                return "DUPLICATE_LISTENER";
            case 4002:
                return "UNKNOWN_LISTENER";
            // Any code not listed gets this text, whereas Play services names further wearable
            // codes and passes the rest to CommonStatusCodes.
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
