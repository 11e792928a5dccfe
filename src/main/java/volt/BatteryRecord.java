/*
 * Immutable; the calendar marks a day abnormal only for the value 1, and any other value counts as
 * normal.
 */
package volt;

/**
 * A day's mark in the calendars of the history screens: 1 when the day had an abnormal reading,
 * 0 otherwise.
 */
public class BatteryRecord {
    public final int abnormal;

    public BatteryRecord(int abnormal) {
        this.abnormal = abnormal;
    }
}
