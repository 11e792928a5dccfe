/*
 * Checks VoltageHistoryActivity, which charts the stored voltage readings of the last used monitor
 * for a day or a range of days. setUp saves MAC as that monitor, and readings stores rows for it
 * through HistoryVoltDao, with times built by at. open builds the screen and waits until its chart
 * has been handed a list. chart, cell and dot read results back from views, partly by reflection
 * on private fields. Tests change the stored data, press the arrows, the range popup or the date
 * picker, or post the sync event, then wait with Screens.await for the chart to match.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.VoltPoint;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.DatabaseManager;
import com.dc.battery.monitor2.database.HistoryVoltDao;
import com.dc.battery.monitor2.testing.RecordingLink;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.support.BleUtils;
import app.support.DateFormatter;
import app.support.DensityUtils;
import volt.DatePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class VoltageHistoryTest {
    /**
     * Every stored reading, battery info and link in this class uses this address, so they all
     * belong to the monitor the screen shows.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() {
        // Saved before each test because the screen looks up readings for the last saved monitor.
        BleUtils.saveLastMac(MAC);
    }

    /** Midnight daysAgo days before today, plus minutes. */
    private static long at(int daysAgo, int minutes) {
        Calendar day = Calendar.getInstance();
        // Days are taken off before the clock fields are cleared, so the base is a local midnight.
        // For example, at(1, 23 * 60) is yesterday at 23:00 and at(0, 65) is today at 01:05.
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() + minutes * 60000L;
    }

    /** Stores readings as the history download does: pairs of time and volts. */
    private static void readings(Object... timeAndVolts) {
        // Arguments come in pairs, so an odd trailing argument is ignored.
        HistoricalVoltage[] list = new HistoricalVoltage[timeAndVolts.length / 2];
        for (int i = 0; i < list.length; i++) {
            list[i] = new HistoricalVoltage();
            // The casts need a boxed Long followed by a boxed Float, so times must be long values
            // and volts float literals. An int or a double throws ClassCastException.
            list[i].time = (Long) timeAndVolts[2 * i];
            list[i].voltage = (Float) timeAndVolts[2 * i + 1];
        }
        HistoryVoltDao.getInstance().saveVoltages(MAC, Arrays.asList(list));
    }

    private static VoltageHistoryActivity open() {
        VoltageHistoryActivity activity = Robolectric.buildActivity(VoltageHistoryActivity.class).setup().visible().get();
        Screens.await(() -> chart(activity) != null);
        return activity;
    }

    /** What the screen handed to its chart. */
    private static List<VoltPoint> chart(VoltageHistoryActivity activity) {
        // The chart's private points field holds the list it was last given. It is null before the
        // first load, which open waits out.
        return ReflectionHelpers.getField(activity.findViewById(R.id.volt_chart), "points");
    }

    private static String text(VoltageHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysReadingsAreChartedInTwoMinuteSlots() {
        // Yesterday's reading is outside today's window and the 25 V reading at minute 180 is left
        // out, so two points remain. The expected indexes, 31 for minute 60 and 33 for minute 65,
        // fit minute / 2 + 1 in two-minute slots.
        readings(at(1, 23 * 60), 12.4f, at(0, 60), 12.6f, at(0, 65), 12.5f, at(0, 180), 25f);
        VoltageHistoryActivity activity = open();
        List<VoltPoint> points = chart(activity);
        assertEquals(2, points.size());
        assertEquals(31, points.get(0).index);
        assertEquals(12.6f, points.get(0).voltage, 0f);
        assertEquals(33, points.get(1).index);
        // A one-day window shows only the right-hand date, hides the left one, and hides the
        // forward arrow on today.
        assertEquals(DateFormatter.formatDate(at(0, 0)), text(activity, R.id.title_right));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_left).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_operation_right).getVisibility());
    }

    @Test
    public void arrowsMoveTheWindowByADayUpToToday() {
        readings(at(0, 60), 12.6f);
        VoltageHistoryActivity activity = open();
        // Going back a day finds no reading, so the chart is emptied and a No data toast is shown.
        activity.findViewById(R.id.img_operation_left).performClick();
        Screens.await(() -> chart(activity).isEmpty());
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        assertEquals(DateFormatter.formatDate(at(1, 0)), text(activity, R.id.title_right));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_operation_right).getVisibility());

        // The forward arrow returns to today, where the one reading is, and hides itself again on
        // that day.
        activity.findViewById(R.id.img_operation_right).performClick();
        Screens.await(() -> chart(activity).size() == 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_operation_right).getVisibility());
    }

    @Test
    public void sevenDayRangeReachesBackSixDays() {
        // The reading six days back falls inside the seven-day range, and the one seven days back
        // falls outside it.
        readings(at(6, 60), 12.2f, at(7, 60), 12.3f);
        VoltageHistoryActivity activity = open();
        activity.findViewById(R.id.layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rv_options);
        // The options list fills later, so the test waits for its three rows. Row 1 is the
        // seven-day choice.
        Screens.await(() -> options.getChildCount() == 3);
        options.getChildAt(1).performClick();
        Screens.await(() -> chart(activity).size() == 1);
        assertFalse(popup.isShowing());
        assertEquals("7 days", text(activity, R.id.layout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_left).getVisibility());
        // The left date is the first day of the range, six days before today.
        assertEquals(DateFormatter.formatDate(at(6, 0)), text(activity, R.id.title_left));
        assertEquals(12.2f, chart(activity).get(0).voltage, 0f);
    }

    @Test
    public void aFinishedSyncRedrawsTheChart() {
        VoltageHistoryActivity activity = open();
        // The reading is stored after the screen has loaded, so only the posted event can make it
        // appear.
        readings(at(0, 60), 12.6f);
        EventBus.getDefault().post(new BMMessage<>(20014));
        Screens.await(() -> chart(activity).size() == 1);
    }

    @Test
    public void openingWhileConnectedAsksTheMonitorForNewHistory() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        // historyReady is static and the test application doesn't reset it, so it is set back in
        // finally even when the wait fails.
        ReflectionHelpers.setStaticField(BleService.class, "historyReady", true);
        try {
            open();
            // Exactly one command must reach the monitor when the screen opens.
            Screens.await(() -> link.commands.equals(Collections.singletonList("e701")));
        } finally {
            ReflectionHelpers.setStaticField(BleService.class, "historyReady", false);
        }
    }

    @Test
    public void curveUnderWrapContentTakesItsOwnSize() {
        VoltageHistoryActivity activity = open();
        View curve = ReflectionHelpers.getField(activity.findViewById(R.id.volt_chart), "curve");
        // AT_MOST with 5000 px leaves plenty of room, so the curve measures to its own size of 300
        // by 200 dp.
        int roomy = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST);
        curve.measure(roomy, roomy);
        assertEquals(DensityUtils.dp2px(activity, 300), curve.getMeasuredWidth());
        assertEquals(DensityUtils.dp2px(activity, 200), curve.getMeasuredHeight());
    }

    /** The calendar's cell for day of month d of the month it shows. */
    private static TextView cell(DatePickerDialog dialog, int d) {
        GridLayout grid = dialog.findViewById(R.id.picker_grid);
        // Starts at child 7, skipping the first seven children, and returns the first cell whose
        // text is the day number.
        for (int i = 7; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (cell.getText().toString().equals(String.valueOf(d))) return cell;
        }
        throw new AssertionError("no day " + d);
    }

    /** The colour of day d's dot, or 0 without one. */
    private static int dot(DatePickerDialog dialog, int d) {
        // Index 3 of getCompoundDrawables is the bottom drawable, where a day's dot is drawn.
        GradientDrawable dot = (GradientDrawable) cell(dialog, d).getCompoundDrawables()[3];
        return dot == null ? 0 : dot.getColor().getDefaultColor();
    }

    @Test
    public void calendarMarksLowDaysRedAndPickingADayShowsIt() {
        Calendar lastMonth = Calendar.getInstance();
        // Day 3 is set before the month is moved back. Every month has a 3rd, so the date never
        // rolls over.
        lastMonth.set(Calendar.DAY_OF_MONTH, 3);
        lastMonth.set(Calendar.HOUR_OF_DAY, 10);
        lastMonth.add(Calendar.MONTH, -1);
        long third = lastMonth.getTimeInMillis();
        // 86400000 ms is one day, so the second reading falls on the 4th.
        readings(third, 11.8f, third + 86400000L, 12.7f);
        VoltageHistoryActivity activity = open();
        activity.findViewById(R.id.title_right).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the current month. Pressing previous shows last month, whose dots
        // load later.
        dialog.findViewById(R.id.picker_previous).performClick();
        Screens.await(() -> dot(dialog, 3) != 0);
        // The 11.8 V day and the 12.7 V day get different colours, and the 5th, which has no
        // reading, gets no dot.
        assertEquals(0xFFFF402F, dot(dialog, 3));
        assertEquals(0xFF06C478, dot(dialog, 4));
        assertEquals(0, dot(dialog, 5));

        cell(dialog, 3).performClick();
        // Picking the 3rd charts that day. Since it isn't today, the forward arrow becomes
        // visible.
        Screens.await(() -> chart(activity).size() == 1);
        assertEquals(11.8f, chart(activity).get(0).voltage, 0f);
        assertEquals(DateFormatter.formatDate(third), text(activity, R.id.title_right));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_operation_right).getVisibility());
    }

    @Test
    public void readingsStoredAfterAMonthWasShownAreMarkedNextTime() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 3);
        lastMonth.set(Calendar.HOUR_OF_DAY, 10);
        lastMonth.add(Calendar.MONTH, -1);
        long third = lastMonth.getTimeInMillis();
        readings(third, 12.7f);
        VoltageHistoryActivity activity = open();
        activity.findViewById(R.id.title_right).performClick();
        DatePickerDialog first = (DatePickerDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.picker_previous).performClick();
        Screens.await(() -> dot(first, 3) != 0);
        first.dismiss();

        // A later download brings a low reading of the same month.
        readings(third + 86400000L, 11.5f);
        // A new dialog for the same month must mark the newly stored 4th, so marks from the first
        // showing are not reused.
        activity.findViewById(R.id.title_right).performClick();
        DatePickerDialog second = (DatePickerDialog) ShadowDialog.getLatestDialog();
        second.findViewById(R.id.picker_previous).performClick();
        Screens.await(() -> dot(second, 4) != 0);
        assertEquals(0xFFFF402F, dot(second, 4));
        // The table holds exactly the two stored readings, one row each.
        assertEquals(2, DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().getDatabase(), "his_volt_info"));
    }

    @Test
    public void helpExplainsTheRestingVoltageOfThisMonitorAndBackClosesItFirst() {
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.bleName = "Li Battery Monitor";
        // The battery info saved for MAC, named Li Battery Monitor, sets which monitor the help
        // text describes.
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
        VoltageHistoryActivity activity = open();
        activity.findViewById(R.id.img_operation_help).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("About the voltage history", ((TextView) popup.getContentView().findViewById(R.id.tip_title)).getText().toString());
        // The expected text is lead_acid_desc formatted with 12.8.
        assertEquals(activity.getString(R.string.lead_acid_desc, 12.8f),
                ((TextView) popup.getContentView().findViewById(R.id.tip_content)).getText().toString());
        // Back first closes the help popup, and only a second back finishes the screen.
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
