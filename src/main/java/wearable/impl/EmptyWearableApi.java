package wearable.impl;

/**
 * Implements d_2 with no members; SendMessageCall accepts one but keeps no reference to it.
 */
public final class EmptyWearableApi implements com.google.android.gms.wearable.d_2 {
}
