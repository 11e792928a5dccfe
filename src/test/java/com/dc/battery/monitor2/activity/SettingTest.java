/*
 * Drives SettingActivity under Robolectric and checks that each settings row reads or writes its
 * SharedPrefs key and opens the right dialog or screen. Each test builds a fresh visible activity
 * through open and uses click, which performs the click and then idles the main looper, so dialogs
 * and started activities posted by the click exist before the asserts run. Values put into
 * SharedPrefs before open are what the screen shows when it is created. BleService.connected is
 * static and is set back between tests by the test application.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.ui.devicemanagerview.DeviceDialog;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.support.SharedPrefs;
import picker.OptionPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The application of the current test, whose shadow records the activities the screen starts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start and resume. visible attaches the window, so views are laid out and
     * have sizes, which the drag tests need.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
    }

    private void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Without idling, work the click posts to the main looper would not have run yet, and
        // dialogs or started activities would be missing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedSettingsAreShownOnOpen() {
        // Stored values must be in place before open, because the screen reads them while it is
        // created.
        SharedPrefs.getInstance().putValue("daily_notify_on", false);
        SharedPrefs.getInstance().putValue("abnormal_notify_frequency", 5);
        SharedPrefs.getInstance().putValue("language", 3);
        SettingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.daily_notify_ll).getVisibility());
        // Language 3 makes the screen German, so frequency choice 5 is expected as its German
        // text.
        assertEquals("Alle 24 Stunden", ((TextView) activity.findViewById(R.id.abnormal_notify_text)).getText().toString());
        assertEquals("Deutsch", ((TextView) activity.findViewById(R.id.language)).getText().toString());
    }

    @Test
    public void switchStoresItsSettingAndHidesItsBlock() {
        SettingActivity activity = open();
        // The power alarm switch starts on, as the true default read below shows, so one click
        // turns it off.
        click(activity, R.id.power_alarm_switch);
        assertFalse(SharedPrefs.getInstance().getBoolean("power_alarm_on", true));
        assertEquals(View.GONE, activity.findViewById(R.id.power_alarm_fl).getVisibility());
    }

    /** Drags the left alarm label three columns to the right and lets it go. */
    private static TextView dragLeftLabelThreeColumns(SettingActivity activity) {
        View alarm = activity.findViewById(R.id.alarm_view);
        TextView left = activity.findViewById(R.id.left_alarm_label);
        // The touch starts at the centre of the label, in the coordinates of its parent, which the
        // later test takes to be the alarm view that receives the touches.
        float y = left.getTop() + left.getHeight() / 2f;
        float x = left.getLeft() + left.getWidth() / 2f;
        // A column is a tenth of the alarm view's width. For example, a 1000 px view gives 100 px
        // columns, so the three moves go to x + 100, x + 200 and x + 300.
        float column = alarm.getWidth() / 10f;
        long t = SystemClock.uptimeMillis();
        alarm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            alarm.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * column, y, 0));
        }
        // The pointer is let go where the last move ended, so the drop is exactly three columns
        // on.
        alarm.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 3 * column, y, 0));
        return left;
    }

    @Test
    public void draggedAlarmLabelStoresItsColumn() {
        TextView left = dragLeftLabelThreeColumns(open());
        // The stored column is 5 after a three-column drag, so the label began at column 2, which
        // is also the default read here. Column 5 is shown as 50%.
        assertEquals(5, SharedPrefs.getInstance().getInt("power_alarm_value1", 2));
        assertEquals("50%", left.getText().toString());
    }

    @Test
    public void draggedAlarmLabelKeepsItsColumnThroughTheNextLayout() {
        TextView left = dragLeftLabelThreeColumns(open());
        View alarm = (View) left.getParent();
        // Measuring and laying out again at the same size checks that the next layout pass doesn't
        // move the label back from the dropped column.
        alarm.measure(View.MeasureSpec.makeMeasureSpec(alarm.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(alarm.getHeight(), View.MeasureSpec.EXACTLY));
        alarm.layout(alarm.getLeft(), alarm.getTop(), alarm.getRight(), alarm.getBottom());
        assertEquals("50%", left.getText().toString());
    }

    @Test
    public void frequencyPickerStoresTheChoice() {
        SettingActivity activity = open();
        click(activity, R.id.daily_notify_ll);
        OptionPickerDialog<?> picker = (OptionPickerDialog<?>) ShadowDialog.getLatestDialog();
        // The wheel opens on the stored choice, which is 3 when nothing is stored.
        assertEquals(3, ((NumberPicker) picker.findViewById(R.id.option_wheel)).getValue());
        ((NumberPicker) picker.findViewById(R.id.option_wheel)).setValue(1);
        // Confirming stores the wheel's value and updates the row's text. Wheel value 1 is shown
        // as Every 2 hours.
        picker.findViewById(R.id.option_confirm).performClick();
        assertEquals(1, SharedPrefs.getInstance().getInt("daily_notify_frequency", 3));
        assertEquals("Every 2 hours", ((TextView) activity.findViewById(R.id.daily_notify_text)).getText().toString());
    }

    @Test
    public void backClosesAnOpenPickerBeforeTheScreen() {
        SettingActivity activity = open();
        click(activity, R.id.abnormal_notify_ll);
        // The first back only dismisses the picker and leaves the screen open. Only the second
        // back finishes it.
        activity.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity activity = open();
        int[] rows = {R.id.software, R.id.language_ll, R.id.about};
        Class<?>[] screens = {SoftWareActivity.class, LanguageActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            // getNextStartedActivity takes the oldest started intent off the queue, so each row's
            // intent is checked and consumed before the next click.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void firmwareUpdateNeedsAConnection() {
        SettingActivity activity = open();
        click(activity, R.id.firmware);
        // With BleService.connected false, the click only shows a toast and starts nothing.
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        BleService.connected = true;
        click(activity, R.id.firmware);
        assertEquals(FirmUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceManagerAsksForBluetoothFirst() {
        // With Bluetooth off, the device manager row first shows a dialog asking to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SettingActivity activity = open();
        click(activity, R.id.device_manager);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceDialog devices = (DeviceDialog) ShadowDialog.getLatestDialog();
        assertTrue(devices.isShowing());
        devices.dismiss();

        click(activity, R.id.device_manager);
        // A second click straight after shows no new dialog, so the latest dialog is still the
        // device list.
        assertEquals(devices, ShadowDialog.getLatestDialog());
        // Once the main looper has moved on one second, a click asks again, and the positive
        // button requests that Bluetooth be enabled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(activity, R.id.device_manager);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void customerServiceOpensTheChat() {
        SettingActivity activity = open();
        click(activity, R.id.customer_service);
        // The last recorded chat request must come from this click, with the activity as its
        // context and the online service string as its title.
        List<Unicorn.ServiceRequest> requests = Unicorn.getServiceRequests();
        Unicorn.ServiceRequest last = requests.get(requests.size() - 1);
        assertEquals(activity, last.context);
        assertEquals(activity.getString(R.string.kefu_online), last.title);
        // Any dialog the click raised has already been closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
