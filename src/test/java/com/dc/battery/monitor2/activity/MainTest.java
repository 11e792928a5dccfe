/*
 * Covers the home screen after start-up, with Bluetooth enabled and the location and Bluetooth
 * permissions granted. setUp saves a battery named Car and makes its address the last one used.
 * open builds and shows MainActivity, idles the looper and clears the intents started during
 * start-up, so each test sees only what its own taps and events start. Most tests post BMMessage
 * events of a given type to the default EventBus and then assert on the dialog, view state or
 * intent that follows. RecordingLink records what the screen sends to the monitor.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.FirmUpResponse;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.ui.devicemanagerview.HomeParameterDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.support.BleUtils;
import bluetooth.BleManagerHolder;
import volt.DatePickerDialog;

/** The home screen's jobs after its start: its two buttons and what the monitor's events open. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.batteryName = "Car";
        info.bleName = "Battery Monitor";
        info.version = 9;
        // Starts with type 1; the chooser test checks that picking charge replaces it with 3.
        info.type = 1;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
        BleUtils.saveLastMac(MAC);
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightButtonOpensSettingsOrTheTripCalendar() {
        MainActivity main = open();
        click(main, R.id.right);
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        // Once the tab at index 3 is selected, the same right button opens a DatePickerDialog
        // instead of starting SettingActivity.
        click(main, R.id.right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectedMonitorShowsInTheTitleAndCanBeDisconnected() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        MainActivity main = open();
        // Type 20001 with 100 selects the left button and puts the battery name Car in the title;
        // the same type with -99 below clears the selection.
        EventBus.getDefault().post(new BMMessage<>(20001, 100));
        assertTrue(main.findViewById(R.id.left).isSelected());
        assertEquals("Car", ((TextView) main.findViewById(R.id.title)).getText().toString());

        click(main, R.id.left);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        assertEquals("Disconnect", ((TextView) items.getChildAt(0)).getText().toString());
        // The first action sheet item disconnects the link and also turns connecting off in
        // BleManagerHolder.
        items.getChildAt(0).performClick();
        assertTrue(link.disconnected);
        assertFalse(BleManagerHolder.getInstance().isConnectEnabled());
        EventBus.getDefault().post(new BMMessage<>(20001, -99));
        assertFalse(main.findViewById(R.id.left).isSelected());
    }

    @Test
    public void chosenBatteryTypeIsStoredAndSentAndChargingOpensItsParameters() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        open();
        // Type 20033 with no value opens the battery type chooser.
        EventBus.getDefault().post(new BMMessage<>(20033));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("Choose what this battery monitor tests. Voltage mode is suggested.",
                ((TextView) chooser.findViewById(R.id.message)).getText().toString());
        // Choosing charge closes the chooser, stores type 3, writes the single command e8020300
        // and then opens the parameter dialog with its custom_rg group visible.
        chooser.findViewById(R.id.charge).performClick();
        assertFalse(chooser.isShowing());
        assertEquals(3, BatteryInfoDao.getInstance().getBatteryInfo(MAC).type);
        Screens.await(() -> link.commands.equals(Collections.singletonList("e8020300")));
        HomeParameterDialog parameters = (HomeParameterDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, parameters.findViewById(R.id.custom_rg).getVisibility());
        parameters.dismiss();
    }

    private static FirmUpResponse.DataBean firmware() {
        FirmUpResponse.DataBean data = new FirmUpResponse.DataBean();
        // vm is a string here, but the upgrade intent carries it as the float 10.
        data.vm = "10";
        data.url = "http://127.0.0.1/bm2.bin";
        data.fileType = "bin";
        return data;
    }

    @Test
    public void newFirmwareIsOfferedUntilPutOff() {
        RecordingLink.connect(MAC, "Battery Monitor");
        open();
        EventBus.getDefault().post(new BMMessage<>(20018, firmware()));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("New version: 10", ((TextView) prompt.findViewById(R.id.prompt_message)).getText().toString());
        prompt.findViewById(R.id.prompt_confirm).performClick();
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(FirmUpActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(10f, upgrade.getFloatExtra("vm", 0), 0f);
        assertEquals("http://127.0.0.1/bm2.bin", upgrade.getStringExtra("url"));

        // A second offer is put off with cancel, and after that a third offer leaves the prompt
        // hidden.
        EventBus.getDefault().post(new BMMessage<>(20018, firmware()));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_cancel).performClick();
        assertFalse(prompt.isShowing());
        EventBus.getDefault().post(new BMMessage<>(20018, firmware()));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void touchesWaitWhileHistorySyncs() {
        MainActivity main = open();
        // Type 20012 shows the progress bar and type 20013 sets it to 40; while the bar is shown,
        // a touch brings up the busy toast.
        EventBus.getDefault().post(new BMMessage<>(20012));
        EventBus.getDefault().post(new BMMessage<>(20013, 40));
        ProgressBar progress = main.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Busy, please wait", ShadowToast.getTextOfLatestToast());

        // Type 20014 hides the bar as INVISIBLE; reset clears the earlier toast, so a zero count
        // proves the later touch showed none.
        EventBus.getDefault().post(new BMMessage<>(20014));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        ShadowToast.reset();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
