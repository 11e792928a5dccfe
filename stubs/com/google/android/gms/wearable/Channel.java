// Stand-in for com.google.android.gms.wearable.Channel (Play services Wearable API): an open
// channel to a node. Nothing in the app calls a member of it.
package com.google.android.gms.wearable;

public interface Channel {
}
