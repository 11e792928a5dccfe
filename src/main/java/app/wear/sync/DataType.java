/*
 * Names the payload kinds sent to the watch. Each label equals its constant's name and becomes the
 * message path that WearSync.sendMessage sends under.
 */
package app.wear.sync;

public enum DataType {
    ALL_DATA("ALL_DATA"),
    DEVICE_DATA("DEVICE_DATA"),
    REAL_DATA("REAL_DATA"),
    CRANK_DATA("CRANK_DATA"),
    CHARGER_DATA("CHARGER_DATA"),
    BLE_STATUS_DATA("BLE_STATUS_DATA"),
    TEST_DATA("TEST_DATA"),
    SETTINGS_DATA("SETTINGS_DATA");

    private String label;

    DataType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
