package wearable.impl;

import com.google.android.gms.wearable.ChannelApi;

/**
 * Declares no members and only marks the type as a ChannelApi.
 */
public final class WearableOptions implements ChannelApi {}
