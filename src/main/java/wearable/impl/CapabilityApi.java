package wearable.impl;

import com.google.android.gms.wearable.NodeApi;

/**
 * Declares no members and only marks the type as a NodeApi.
 */
public final class CapabilityApi implements NodeApi {}
