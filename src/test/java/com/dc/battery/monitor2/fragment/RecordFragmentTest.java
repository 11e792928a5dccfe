/*
 * Checks RecordFragment's trip list and its date picker. Trips are stored through TripDao for the
 * last saved MAC and shown newest first in a RecyclerView, with a date heading only on each day's
 * first row. The picker from showDatePicker marks days that have trips with a bottom drawable on
 * their cell. Picking a day scrolls the list to that day's first trip. A code-20016 message makes
 * the list reload after a new trip is stored.
 */
package com.dc.battery.monitor2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.database.TripDao;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.support.BleUtils;
import volt.DatePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() {
        BleUtils.saveLastMac(MAC);
    }

    /** A trip that starts daysAgo days before today at hour:00 and lasts 25 minutes. */
    private static long trip(int daysAgo, int hour) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -daysAgo);
        return trip(start, hour);
    }

    private static long trip(Calendar start, int hour) {
        // The given Calendar is changed in place. Zeroing the minutes makes start times read
        // "HH:00", and 25 minutes later gives a stop such as "09:25".
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        RecordBean bean = new RecordBean();
        bean.mac = MAC;
        bean.startTime = start.getTimeInMillis();
        bean.stallTime = bean.startTime + 25 * 60000L;
        bean.driveTime = 25;
        TripDao.getInstance().saveRecord(MAC, bean);
        return bean.startTime;
    }

    private static RecyclerView list(FragmentActivity activity) {
        return activity.findViewById(R.id.record_recycler);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String day(long time) {
        // Locale.US keeps the digits and separators equal to the heading the list is expected to
        // show.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(time);
    }

    @Test
    public void tripsAreListedNewestFirstUnderTheirDay() {
        long older = trip(2, 8);
        trip(2, 17);
        // Two trips land two days ago at 08:00 and 17:00, and one lands yesterday at 09:00.
        long newest = trip(1, 9);
        FragmentActivity activity = Screens.host(new RecordFragment());
        Screens.await(() -> list(activity).getChildCount() == 3);
        View first = list(activity).getChildAt(0);
        assertEquals(day(newest), text(first, R.id.tv_date));
        assertEquals("Start time: 09:00", text(first, R.id.tv_start_time));
        assertEquals("Drive time: 25 min", text(first, R.id.tv_drive_time));
        assertEquals("Stop time: 09:25", text(first, R.id.tv_stall_time));
        assertEquals(View.VISIBLE, list(activity).getChildAt(1).findViewById(R.id.tv_date).getVisibility());
        assertEquals(day(older), text(list(activity).getChildAt(1), R.id.tv_date));
        // Row 1 is the 17:00 trip and carries the day's heading; row 2, the 08:00 trip of the same
        // day, hides its heading with GONE.
        assertEquals(View.GONE, list(activity).getChildAt(2).findViewById(R.id.tv_date).getVisibility());
        // The empty-state text is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void aTripFromTheMonitorReplacesTheNoDataText() {
        FragmentActivity activity = Screens.host(new RecordFragment());
        // Waiting for the empty state first means the initial load has finished before the trip is
        // stored.
        Screens.await(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        trip(0, 0);
        EventBus.getDefault().post(new BMMessage<>(20016));
        Screens.await(() -> list(activity).getChildCount() == 1);
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
    }

    /** The calendar's cell for day of month d of the month it shows. */
    private static TextView cell(DatePickerDialog dialog, int d) {
        GridLayout grid = dialog.findViewById(R.id.picker_grid);
        // The search begins at child 7, so the grid's first seven children are never matched. An
        // absent day throws AssertionError.
        for (int i = 7; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (cell.getText().toString().equals(String.valueOf(d))) return cell;
        }
        throw new AssertionError("no day " + d);
    }

    private static boolean marked(DatePickerDialog dialog, int d) {
        // getCompoundDrawables returns left, top, right, bottom, so index 3 is the bottom drawable
        // that marks a day.
        return cell(dialog, d).getCompoundDrawables()[3] != null;
    }

    @Test
    public void calendarMarksTheDaysWithTripsMonthByMonth() {
        Calendar lastMonth = Calendar.getInstance();
        // Moving to day 1 before going back a month keeps the trip on the 1st, which is checked
        // after paging back.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        trip(0, 0);
        trip(lastMonth, 12);
        RecordFragment page = new RecordFragment();
        Screens.host(page);
        page.showDatePicker();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Screens.await(() -> marked(dialog, today));

        dialog.findViewById(R.id.picker_previous).performClick();
        // Paging to the previous month has to load its marks separately: the 1st is marked and the
        // 2nd is not.
        Screens.await(() -> marked(dialog, 1));
        assertNull(cell(dialog, 2).getCompoundDrawables()[3]);
    }

    @Test
    public void pickingADayScrollsToItsFirstTrip() {
        // One trip a day at 10:00 for the last twelve days, so row i is the trip from i days ago
        // and five days ago is row 5.
        for (int d = 0; d < 12; d++) trip(d, 10);
        RecordFragment page = new RecordFragment();
        FragmentActivity activity = Screens.host(page);
        Screens.await(() -> list(activity).getChildCount() == 12);
        assertEquals(0, list(activity).getScrollY());
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DATE, -5);
        page.showDatePicker();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the selected time first makes the grid show the picked day's month, even when
        // five days ago falls in the previous month.
        dialog.setSelectedTime(picked.getTimeInMillis());
        cell(dialog, picked.get(Calendar.DAY_OF_MONTH)).performClick();
        // Two seconds of idling lets the scroll posted after the pick run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View row = list(activity).getChildAt(5);
        assertNotNull(row);
        assertEquals(row.getTop(), list(activity).getScrollY());
    }
}
