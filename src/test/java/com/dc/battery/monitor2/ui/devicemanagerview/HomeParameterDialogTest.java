/*
 * Robolectric tests of HomeParameterDialog, the parameter sheet for one stored battery, run
 * against a VendorServer and, where needed, a RecordingLink connection. setUp makes MAC the last
 * MAC and starts the server. Each test stores a battery with battery(), may connect it, then calls
 * open(), which shows the dialog on a plain activity, points it at MAC and enables name editing.
 * Clicks and presses are then checked in three places: the views, the record in BatteryInfoDao,
 * and the command strings the link recorded or the requests the server took. tearDown dismisses a
 * dialog still showing and closes the server.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.activity.FirmUpActivity;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.testing.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import app.support.BleUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeParameterDialogTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private VendorServer server;
    private HomeParameterDialog dialog;

    @Before
    public void setUp() throws Exception {
        BleUtils.saveLastMac(MAC);
        // A new server for every test; take() checks that an expected request reached it.
        server = new VendorServer();
    }

    @After
    public void tearDown() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        server.close();
    }

    /**
     * Stores a battery for MAC with the given version and type; setList is called only when table
     * values are passed.
     */
    private static BatteryInfo battery(int version, int type, Float... table) {
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.bleName = "Battery Monitor";
        info.version = version;
        info.type = type;
        if (table.length > 0) info.setList(Arrays.asList(table));
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
        return info;
    }

    /** Shows the battery's parameters as the device manager does. */
    private HomeParameterDialog open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new HomeParameterDialog(host);
        dialog.show();
        dialog.showDevice(MAC);
        dialog.setNameEditMode(true);
        // Idled so work posted while the battery loads is done before the test reads the views.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each click is followed by an idle so posted updates have landed before the assertions.
     */
    private void click(int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void aBatteryNotConnectedIsShownReadOnly() {
        // Version 9, type 2 and no link: type 2 reads "AGM battery", name and serial both show the
        // MAC without colons, and the type, reset and update controls stay hidden.
        battery(9, 2);
        open();
        assertEquals("AABBCCDDEE01", text(R.id.tv_name));
        assertEquals("AABBCCDDEE01", text(R.id.serial_no));
        assertEquals("AGM battery", text(R.id.battery_type));
        assertEquals(View.GONE, visibility(R.id.battery_type_select_ll));
        assertEquals(View.GONE, visibility(R.id.reset));
        assertEquals(View.GONE, visibility(R.id.update_ll));
    }

    @Test
    public void typeChangeWaitsForTheTipThenIsSavedSentAndUploaded() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 1);
        open();
        // Type 1 starts with qian_tv selected.
        assertTrue(dialog.findViewById(R.id.qian_tv).isSelected());
        click(R.id.agm_tv);
        // The first tap on agm_tv only shows a tip; closing it leaves the stored type at 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertEquals(1, BatteryInfoDao.getInstance().getBatteryInfo(MAC).type);

        // The second tap selects AGM, stores type 2, sends a command over the link and uploads the
        // change.
        click(R.id.agm_tv);
        assertTrue(dialog.findViewById(R.id.agm_tv).isSelected());
        assertEquals(2, BatteryInfoDao.getInstance().getBatteryInfo(MAC).type);
        Screens.await(() -> link.commands.contains("e8020200"));
        // Checks that the server received the upload request.
        server.take("/api/v2/userDevice/upload");
    }

    @Test
    public void customWayIsSavedAndSent() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 3);
        open();
        // Type 3 shows the custom group; choosing the second way stores customType 2 and sends a
        // command over the link.
        assertEquals(View.VISIBLE, visibility(R.id.custom_rg));
        click(R.id.rbCustomWay2);
        assertEquals(2, BatteryInfoDao.getInstance().getBatteryInfo(MAC).customType);
        Screens.await(() -> link.commands.contains("e8020302"));
    }

    @Test
    public void showingAnotherBatteryLeavesTheFirstOnesCustomWay() {
        BatteryInfo first = battery(9, 3);
        first.customType = 1;
        // Saved again after customType is set, so the first battery's record holds customType 1.
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, first, false);
        BatteryInfo other = new BatteryInfo();
        other.batteryMac = "AA:BB:CC:DD:EE:02";
        other.type = 3;
        other.customType = 2;
        BatteryInfoDao.getInstance().saveBatteryInfo(other.batteryMac, other, true);
        open();
        // Switching to another type-3 battery whose customType is 2 must leave the first battery's
        // stored customType at 1.
        dialog.showDevice(other.batteryMac);
        assertEquals(1, BatteryInfoDao.getInstance().getBatteryInfo(MAC).customType);
    }

    private void press(View button) {
        // The step buttons are driven by touch, so a full down and up pair is dispatched at one
        // point, 50 ms apart.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aThresholdStepIsSavedAndSentButNeverPassesItsNeighbour() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 3, 12.9f, 12.8f, 12.7f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 11.9f);
        SPUtils.getInstance().put("first_tip_edit_parameter", true);
        open();
        RecyclerView table = dialog.findViewById(R.id.recycler);
        Screens.await(() -> table.getChildCount() == 11);
        // One press of add on row 1 raises 12.8 to exactly 12.81, so a step is 0.01 V; the new
        // value is stored, shown with two decimals and sent.
        press(table.getChildAt(1).findViewById(R.id.add));
        assertEquals(12.81f, BatteryInfoDao.getInstance().getBatteryInfo(MAC).getList().get(1), 0f);
        assertEquals("≥12.81V", ((TextView) table.getChildAt(1).findViewById(R.id.voltage)).getText().toString());
        Screens.await(() -> link.commands.contains("e902090501"));

        // Row 1 is brought back to 12.80, then row 2 at 12.7 gets ten add presses; it stops at
        // 12.79, one step below row 1, and a toast names that maximum.
        press(table.getChildAt(1).findViewById(R.id.minus));
        press(table.getChildAt(2).findViewById(R.id.add));
        for (int i = 0; i < 9; i++) press(table.getChildAt(2).findViewById(R.id.add));
        assertEquals(12.79f, BatteryInfoDao.getInstance().getBatteryInfo(MAC).getList().get(2), 0f);
        assertEquals("Maximum: 12.79V", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetSendsTheDefaultTableAndStoresIt() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 3, 13.5f, 13.2f, 12.7f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 10.5f);
        open();
        click(R.id.reset);
        // Reset sends one command per table row, 11 in all, and stores the dialog's own
        // defaultVoltageList, which the last assertion compares against.
        Screens.await(() -> link.commands.size() == 11);
        assertEquals("e9020a050a", link.commands.get(0));
        assertEquals("e9020004a6", link.commands.get(10));
        assertEquals(dialog.defaultVoltageList(), BatteryInfoDao.getInstance().getBatteryInfo(MAC).getList());
    }

    @Test
    public void renameIsSavedAndShown() {
        battery(9, 1);
        open();
        click(R.id.tv_name);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("Boat");
        // This dialog's input field is editText; the positive button saves, and the idle lets the
        // title update before it is read.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Boat", text(R.id.tv_name));
        assertEquals("Boat", BatteryInfoDao.getInstance().getBatteryName(MAC));
    }

    @Test
    public void olderFirmwareIsOfferedAnUpdate() throws Exception {
        // A version 9 image of the battery's firmware type is offered while the stored battery is
        // at version 7.
        server.addFirmware("batterymonitor2", 9, new byte[]{1});
        RecordingLink.connect(MAC, "Battery Monitor");
        battery(7, 1);
        open();
        // The version check runs in the background, so the test waits for the update row to
        // appear.
        Screens.await(() -> visibility(R.id.update_ll) == View.VISIBLE);
        assertEquals("Update firmware", text(R.id.update));
        // The form fields of the server query give the method and the firmware type.
        Map<String, String> asked = server.take("/v1/versionInterface").form;
        assertEquals("queryFirmUpgrade", asked.get("method"));
        assertEquals("batterymonitor2", asked.get("ptype"));
        click(R.id.update);
        // Tapping update closes the dialog and starts FirmUpActivity.
        assertFalse(dialog.isShowing());
        assertEquals(FirmUpActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upToDateFirmwareOffersNothing() {
        // The newest image for this monitor is its own version; a newer one is for another type.
        server.addFirmware("batterymonitor2", 7, new byte[]{1});
        server.addFirmware("bm2li", 9, new byte[]{1});
        RecordingLink.connect(MAC, "Battery Monitor");
        battery(7, 1);
        open();
        // With nothing newer for its type, the button reads "Up to date" and is disabled, and its
        // row stays hidden.
        Screens.await(() -> "Up to date".equals(text(R.id.update)));
        assertFalse(dialog.findViewById(R.id.update).isEnabled());
        assertEquals(View.GONE, visibility(R.id.update_ll));
    }
}
