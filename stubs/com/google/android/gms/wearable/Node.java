// Stand-in for com.google.android.gms.wearable.Node (Play services Wearable API): a connected device.
package com.google.android.gms.wearable;

/**
 * The Play services Node also has getDisplayName, which this interface lacks.
 */
public interface Node {
    String getId();

    boolean isNearby();
}
