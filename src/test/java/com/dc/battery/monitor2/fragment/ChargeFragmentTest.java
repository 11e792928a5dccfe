/*
 * Drives ChargeFragment inside the host activity from Screens.host. The device is chosen by
 * BleUtils.saveLastMac before each test. Stored results come from ChargeTestDao, and live progress
 * arrives as EventBus messages. RecordingLink records each command sent to the monitor as a hex
 * string, in order. step() reads which of the three panels is visible. The live flow shown is:
 * first step, start, "fe01" sent, a message moves to the second step and "fe02" is sent, then a
 * result bean shows the result panel.
 */
package com.dc.battery.monitor2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.activity.DescriptionActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.testing.RecordingLink;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import app.support.BleUtils;
import app.support.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class ChargeFragmentTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() {
        // The fragment loads records for the last saved MAC, so this has to happen before any
        // fragment is hosted.
        BleUtils.saveLastMac(MAC);
    }

    /**
     * The stored bleName decides how voltages are judged: "Battery Monitor" flags 13.14 V idle as
     * too low, and "Li Battery Monitor" accepts it.
     */
    private static void monitor(String bleName) {
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.bleName = bleName;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
    }

    private static ChargeTestResultBean result(int status, float idle, float high) {
        ChargeTestResultBean bean = new ChargeTestResultBean();
        bean.mac = MAC;
        bean.status = status;
        bean.idleVolt = idle;
        bean.highVolt = high;
        // A fixed time, so the displayed test time can be rebuilt with DateFormatter in the
        // assertions.
        bean.testTime = 1720515988485L;
        return bean;
    }

    /** Opens the tab; it shows the panel for the stored result, or the first step without one. */
    private static FragmentActivity open(int panel) {
        FragmentActivity activity = Screens.host(new ChargeFragment());
        assertEquals(panel, step(activity));
        return activity;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Which of the three panels shows: 0 first step, 1 second step, 2 result. */
    private static int step(FragmentActivity activity) {
        // Array order gives the step numbers. The first visible panel wins, and -1 means none is
        // visible.
        int[] panels = {R.id.ll_first_step, R.id.ll_second_step, R.id.cl_charge_result};
        for (int i = 0; i < panels.length; i++) {
            if (activity.findViewById(panels[i]).getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }

    @Test
    public void withoutAResultTheFirstStepShowsAndStartNeedsAMonitor() {
        FragmentActivity activity = open(0);
        activity.findViewById(R.id.btn_start_test).performClick();
        // Idling the main looper runs any posted work, so a dialog queued by the click would exist
        // by now; none appears without a connected monitor.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedResultOfALeadBatteryIsJudged() {
        monitor("Battery Monitor");
        ChargeTestDao.getInstance().save(MAC, 1720515988485L, result(2, 13.14f, 14.9f));
        FragmentActivity activity = open(2);
        assertEquals(2, step(activity));
        assertEquals("Test time: " + DateFormatter.formatDateTimeWithSeconds(1720515988485L), text(activity, R.id.tv_test_time));
        // Status 2 gives the abnormal heading, and both voltages get a verdict: 14.9 V high speed
        // is too high for this monitor.
        assertEquals("Charging system abnormal", text(activity, R.id.tv_test_state));
        assertEquals("Idle voltage 13.14V, too low", text(activity, R.id.tv_idle_test_result));
        assertEquals("High-speed voltage 14.90V, too high", text(activity, R.id.tv_high_test_result));
    }

    @Test
    public void lithiumMonitorAcceptsALowerIdleVoltage() {
        monitor("Li Battery Monitor");
        ChargeTestDao.getInstance().save(MAC, 1720515988485L, result(2, 13.14f, 14.2f));
        FragmentActivity activity = open(2);
        assertEquals("Idle voltage 13.14V, normal", text(activity, R.id.tv_idle_test_result));
        assertEquals("High-speed voltage 14.20V, normal", text(activity, R.id.tv_high_test_result));
    }

    @Test
    public void testRunsInTwoStepsWithTheMonitor() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        // With lastStatus set to 4 the start goes straight to the monitor. Left unset, as in the
        // next test, a confirmation dialog comes first.
        BleUtils.lastStatus = 4;
        FragmentActivity activity = open(0);
        activity.findViewById(R.id.btn_start_test).performClick();
        // Screens.await waits until the condition holds, since the command is sent off the click's
        // own call.
        Screens.await(() -> link.commands.equals(Collections.singletonList("fe01")));

        // Code 20003 with payload 301 moves to the second step, which sends "fe02".
        EventBus.getDefault().post(new BMMessage<>(20003, 301));
        assertEquals(1, step(activity));
        Screens.await(() -> link.commands.equals(Arrays.asList("fe01", "fe02")));

        // The same code carrying a result bean shows the result panel. Status 1 gives the normal
        // heading.
        EventBus.getDefault().post(new BMMessage<>(20003, result(1, 13.9f, 14.3f)));
        assertEquals(2, step(activity));
        assertEquals("Charging system normal", text(activity, R.id.tv_test_state));
        assertEquals("Idle voltage 13.90V, normal", text(activity, R.id.tv_idle_test_result));

        activity.findViewById(R.id.btn_retest).performClick();
        assertEquals(0, step(activity));
    }

    @Test
    public void startIsConfirmedFirstUnlessTheEngineRuns() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        FragmentActivity activity = open(0);
        activity.findViewById(R.id.btn_start_test).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(link.commands.isEmpty());
        // Nothing is sent while the dialog is open. Confirming sends "fe01" and dismisses it.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> link.commands.equals(Collections.singletonList("fe01")));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void losingTheMonitorMidTestBringsBackTheStoredResult() {
        monitor("Battery Monitor");
        ChargeTestDao.getInstance().save(MAC, 1720515988485L, result(1, 13.9f, 14.3f));
        RecordingLink.connect(MAC, "Battery Monitor");
        BleUtils.lastStatus = 4;
        FragmentActivity activity = open(2);
        activity.findViewById(R.id.btn_start_test).performClick();
        EventBus.getDefault().post(new BMMessage<>(20003, 301));
        assertEquals(1, step(activity));
        // Code 20001 with -99 ends the live test, and the result stored before it, 13.90 V idle,
        // shows again.
        EventBus.getDefault().post(new BMMessage<>(20001, -99));
        Screens.await(() -> step(activity) == 2);
        assertEquals("Idle voltage 13.90V, normal", text(activity, R.id.tv_idle_test_result));
    }

    @Test
    public void panelsShrunkForALowSpaceGrowBackWhenThereIsRoom() {
        View panels = open(0).findViewById(R.id.fl_container);
        // A height of 10 px shrinks the panels, and a later 5000 px layout has to restore the
        // scale to 1.
        panels.layout(0, 0, 480, 10);
        panels.layout(0, 0, 480, 5000);
        assertEquals(1f, panels.getScaleX(), 0f);
    }

    @Test
    public void descriptionExplainsTheTest() {
        FragmentActivity activity = open(0);
        activity.findViewById(R.id.cl_description).performClick();
        // The description click starts DescriptionActivity, passing the title and the
        // charge_test_des text as the "title" and "des" extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Charging test", intent.getStringExtra("title"));
        assertEquals(activity.getString(R.string.charge_test_des), intent.getStringExtra("des"));
    }
}
