package wearable.impl;

/**
 * Declares no members and only marks the type as a b_2.
 */
public final class WearableOptions implements com.google.android.gms.wearable.b_2 {}
