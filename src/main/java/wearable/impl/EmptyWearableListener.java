/*
 * Implements the a_2 interface while declaring no members of its own.
 */
package wearable.impl;

public final class EmptyWearableListener implements com.google.android.gms.wearable.a_2 {
}
