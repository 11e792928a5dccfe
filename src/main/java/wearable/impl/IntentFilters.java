/*
 * Builds an intent filter matching one action on wear-scheme data URIs whose host may be anything,
 * with no port given.
 */
package wearable.impl;

import android.content.IntentFilter;

public final class IntentFilters {

    public static IntentFilter createMessageFilter(String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        intentFilter.addDataScheme("wear");
        intentFilter.addDataAuthority("*", null);
        return intentFilter;
    }
}
