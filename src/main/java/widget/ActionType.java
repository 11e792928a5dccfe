/*
 * Plain constants with no data; their declaration order fixes their ordinal values.
 */
package widget;

/**
 * What changed, and so which part of the home-screen widgets to redraw: everything, the battery
 * name, the Bluetooth icon, or the readings.
 */
public enum ActionType {
    CHANGE_ALL,
    CHANGE_NAME,
    CHANGE_BLE,
    CHANGE_DATA
}
