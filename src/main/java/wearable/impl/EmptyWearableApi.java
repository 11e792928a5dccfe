package wearable.impl;

import com.google.android.gms.wearable.MessageApi;

/**
 * Implements MessageApi with no members; SendMessageCall accepts one but keeps no reference to it.
 */
public final class EmptyWearableApi implements MessageApi {
}
