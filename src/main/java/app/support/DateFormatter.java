/*
 * Turns epoch-millisecond timestamps into display strings for times, days, months and years. Each
 * method builds its own SimpleDateFormat from the default instance and applies one fixed pattern.
 * Methods that consult ServiceHelper.isNonChineseLocale() swap their numeric or Chinese pattern
 * for one using the locale's short month name when it returns true. The Iso-named and plain
 * variants always keep the numeric pattern. A new formatter per call means no formatter state is
 * shared between callers or threads.
 */
package app.support;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Hours use the 24-hour field, so a time at five past two in the afternoon gives 14:05.
     */
    public static String formatTime(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("HH:mm");
        return myFmt.format(new Date(time));
    }

    public static String formatMonth(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // Chinese pattern by default; with the override, MMM yields the default locale's short
        // month name, such as Mar in English.
        myFmt.applyPattern("MM月");
        if (ServiceHelper.isNonChineseLocale()) {
            myFmt.applyPattern("MMM");
        }
        return myFmt.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("MM/dd");
        return myFmt.format(new Date(time));
    }

    public static String formatDayOfMonth(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // A single d is not zero-padded, so the fifth of the month gives 5 rather than 05.
        myFmt.applyPattern("d");
        return myFmt.format(new Date(time));
    }

    public static String formatSeconds(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // Only the seconds of the minute, as two digits from 00 to 59.
        myFmt.applyPattern("ss");
        return myFmt.format(new Date(time));
    }

    public static String formatMonthYear(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM");
        if (ServiceHelper.isNonChineseLocale()) {
            myFmt.applyPattern("MMM yyyy");
        }
        return myFmt.format(new Date(time));
    }

    public static String formatYearMonth(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM");
        return myFmt.format(new Date(time));
    }
    
    public static String formatDateTime(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM-dd HH:mm");
        if (ServiceHelper.isNonChineseLocale()) {
            // The override puts the short month name first and the year after a slash, so a
            // morning reading reads like Mar 07/ then the four-digit year and 09:30.
            myFmt.applyPattern("MMM dd/yyyy HH:mm");
        }
        return myFmt.format(new Date(time));
    }

    public static String formatDateTimeWithSeconds(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM-dd HH:mm:ss");

        if (ServiceHelper.isNonChineseLocale()) {
            myFmt.applyPattern("MMM dd/yyyy HH:mm:ss");
        }
        return myFmt.format(new Date(time));
    }

    public static String formatIsoDateTimeWithSeconds(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM-dd HH:mm:ss");
        return myFmt.format(new Date(time));
    }

    public static String formatDate(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM-dd");
        if (ServiceHelper.isNonChineseLocale()) {
            myFmt.applyPattern("MMM dd/yyyy");
        }
        return myFmt.format(new Date(time));
    }

    public static String formatIsoDate(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy-MM-dd");
        return myFmt.format(new Date(time));
    }

    public static String formatYear(long time) {
        SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat.getInstance();
        myFmt.applyPattern("yyyy");
        return myFmt.format(new Date(time));
    }

}
