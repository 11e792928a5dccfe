/*
 * Robolectric tests of DeviceDialog, the device manager opened from SettingActivity, driven by
 * fake Bluetooth LE sightings and clicks on its rows. setUp grants the scan and connect
 * permissions and turns the adapter on. It also saves two batteries (CAR named "Car", BOAT without
 * a name), makes CAR the last MAC, and registers Events so every BMMessage posted on the EventBus
 * can be read back. Each test calls open() to show the dialog from the real settings screen and
 * feeds sightings with sight(). Screens.await then waits until the near_devices and
 * not_nearby_devices lists hold the expected rows, before rows, stored data and posted messages
 * are checked. stopScanning dismisses a dialog still showing after a test.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.activity.SettingActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.DevicesBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.testing.RecordingLink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.support.AesCipher;
import app.support.BleUtils;

@RunWith(RobolectricTestRunner.class)
public class DeviceDialogTest {
    private static final String CAR = "AA:BB:CC:DD:EE:01";
    private static final String BOAT = "AA:BB:CC:DD:EE:02";
    /**
     * Registered on the default EventBus in setUp; tests read its last entry to see what was
     * posted most recently.
     */
    private final Events events = new Events();
    private SettingActivity settings;
    private DeviceDialog dialog;

    /** Keeps what the screens post on the bus. */
    public static class Events {
        /**
         * Messages in the order they were posted.
         */
        final List<BMMessage<?>> got = new ArrayList<>();

        @Subscribe
        public void on(BMMessage<?> message) {
            got.add(message);
        }
    }

    @Before
    public void setUp() {
        // The dialog needs both permissions to scan; withoutTheScanPermissionTheRefreshEnds
        // withdraws the scan one again after this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        save(CAR, "Car");
        // BOAT has no name, so its rows show its MAC with the colons removed, "AABBCCDDEE02".
        save(BOAT, null);
        BleUtils.saveLastMac(CAR);
        EventBus.getDefault().register(events);
    }

    /**
     * Stores a battery with a fixed BLE name and type 1; the true flag is passed to
     * saveBatteryInfo as it stands.
     */
    private static void save(String mac, String name) {
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = mac;
        info.batteryName = name;
        info.bleName = "Battery Monitor";
        info.type = 1;
        BatteryInfoDao.getInstance().saveBatteryInfo(mac, info, true);
    }

    /** Opens the device manager from the settings screen, as the user does. */
    private DeviceDialog open() {
        // The settings activity is kept so tappingAnotherBatteryMakesItCurrentAndClosesSettings
        // can check that it finishes.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settings.findViewById(R.id.device_manager).performClick();
        // The dialog appears through the main looper, so the looper is idled before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        dialog = (DeviceDialog) ShadowDialog.getLatestDialog();
        return dialog;
    }

    @After
    public void stopScanning() {
        // Only a dialog still showing is dismissed; tests that already closed it are left as they
        // are.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private static RecyclerView list(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** How many battery rows the list shows, leaving out its empty view. */
    private static int rows(Dialog dialog, int id) {
        // Counts only children holding an R.id.mac view, so the list's empty view is not counted;
        // children not laid out are not seen either.
        RecyclerView list = dialog.findViewById(id);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.mac) != null) rows++;
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An advertisement of a monitor reading 12.50 V and 80 %, encrypted as the monitor sends it. */
    private static byte[] advertisement() {
        byte[] plain = new byte[16];
        plain[6] = 0x04;
        plain[7] = (byte) 0xE2;
        plain[8] = 80;
        plain[10] = 1;
        plain[14] = 9;
        byte[] record = new byte[31];
        record[7] = 0x11;
        record[8] = (byte) 0xFF;
        System.arraycopy(AesCipher.encrypt(plain), 0, record, 9, 16);
        return record;
    }

    private static void sight(String mac, String name, int rssi) {
        // The name is set on the shadow device first, so every scan callback sees the name given
        // here.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // Every LE scan callback registered on the adapter gets the same sighting; if no scan is
        // running nothing is delivered.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, advertisement());
        }
    }

    @Test
    public void sightedMonitorsAreListedAboveTheSavedOnesNotSeen() {
        DeviceDialog dialog = open();
        sight(CAR, "Battery Monitor", -60);
        // A device named "Some Speaker" is sighted with a stronger signal, yet the near list must
        // still hold only CAR.
        sight("AA:BB:CC:DD:EE:03", "Some Speaker", -40);
        // Rows arrive asynchronously, so the test waits for one near row and one saved row before
        // reading them.
        Screens.await(() -> rows(dialog, R.id.near_devices) == 1 && rows(dialog, R.id.not_nearby_devices) == 1);
        View near = list(dialog, R.id.near_devices).getChildAt(0);
        assertEquals("Car", text(near, R.id.device_name));
        // The reading decrypted from the advertisement is shown with two decimals, then two spaces
        // and the percentage.
        assertEquals("12.50V  80%", text(near, R.id.voltage));
        assertEquals("-60dBm", text(near, R.id.rssi));
        View away = list(dialog, R.id.not_nearby_devices).getChildAt(0);
        // CAR has moved to the near list, so the saved list holds only BOAT, shown by its MAC
        // without colons and with no reading.
        assertEquals("AABBCCDDEE02", text(away, R.id.device_name));
        assertEquals(View.GONE, away.findViewById(R.id.voltage).getVisibility());
    }

    private View savedRow(DeviceDialog dialog, String mac) {
        RecyclerView saved = list(dialog, R.id.not_nearby_devices);
        // Waits until both saved batteries are listed, then returns the row whose mac text equals
        // the MAC with colons removed; throws an AssertionError naming the MAC if none matches.
        Screens.await(() -> rows(dialog, R.id.not_nearby_devices) == 2);
        for (int i = 0; i < saved.getChildCount(); i++) {
            if (text(saved.getChildAt(i), R.id.mac).equals(mac.replace(":", ""))) return saved.getChildAt(i);
        }
        throw new AssertionError(mac);
    }

    @Test
    public void tappingAnotherBatteryMakesItCurrentAndClosesSettings() {
        DeviceDialog dialog = open();
        savedRow(dialog, BOAT).findViewById(R.id.layout).performClick();
        // The switch happens after a delay, so 800 ms of main looper time are run before the last
        // MAC is read.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(BOAT, BleUtils.getLastMac());
        BMMessage<?> switched = events.got.get(events.got.size() - 1);
        assertEquals(20010, switched.type);
        assertEquals(BOAT, ((DevicesBean) switched.data).deviceMac);
        // The 20010 message carries BOAT's MAC with connectDevice false, and the settings activity
        // finishes as the dialog closes.
        assertFalse(switched.connectDevice);
        assertFalse(dialog.isShowing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deletingTheCurrentBatteryMakesTheNextOneCurrent() {
        DeviceDialog dialog = open();
        savedRow(dialog, CAR).findViewById(R.id.delete).performClick();
        // The battery leaves the store and the list right after the click, but BOAT only becomes
        // current once the 800 ms have run.
        assertFalse(BatteryInfoDao.getInstance().existsByMac(CAR));
        assertEquals(1, rows(dialog, R.id.not_nearby_devices));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(BOAT, BleUtils.getLastMac());
        assertEquals(20010, events.got.get(events.got.size() - 1).type);
    }

    @Test
    public void aSavedBatteryIsShownAndRenamed() {
        DeviceDialog dialog = open();
        savedRow(dialog, BOAT).findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The editor's views are found through its window's decor view.
        assertEquals("AABBCCDDEE02", text(edit.getWindow().getDecorView(), R.id.mac));
        assertEquals("Battery Monitor", text(edit.getWindow().getDecorView(), R.id.type));
        RecyclerView thresholds = edit.findViewById(R.id.ble_parameter);
        // The threshold table fills asynchronously; the test waits for all 11 rows, the first of
        // which reads ≥12.90V at 100%.
        Screens.await(() -> thresholds.getChildCount() == 11);
        assertEquals("≥12.90V", text(thresholds.getChildAt(0), R.id.voltage));
        assertEquals("100%", text(thresholds.getChildAt(0), R.id.soc));

        edit.findViewById(R.id.device_name).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_content)).setText(" Boat ");
        // The name was typed with spaces around it; both the stored and the shown name are trimmed
        // to "Boat", and a 20022 message is posted.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Boat", BatteryInfoDao.getInstance().getBatteryName(BOAT));
        assertEquals("Boat", text(edit.getWindow().getDecorView(), R.id.device_name));
        assertEquals(20022, events.got.get(events.got.size() - 1).type);
        // The saved list refreshes later, so the test waits until BOAT's row shows the new name.
        Screens.await(() -> text(savedRow(dialog, BOAT), R.id.device_name).equals("Boat"));
    }

    @Test
    public void aSightedBatteryOpensItsParametersWhereItCanBeDeleted() {
        DeviceDialog dialog = open();
        sight(CAR, "Battery Monitor", -60);
        RecyclerView near = list(dialog, R.id.near_devices);
        Screens.await(() -> rows(dialog, R.id.near_devices) == 1);
        // edit on a sighted row opens a HomeParameterDialog titled with the stored battery name.
        near.getChildAt(0).findViewById(R.id.edit).performClick();
        HomeParameterDialog parameters = (HomeParameterDialog) ShadowDialog.getLatestDialog();
        assertEquals("Car", ((TextView) parameters.findViewById(R.id.tv_name)).getText().toString());
        parameters.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation; once confirmed, the parameter dialog closes, CAR leaves
        // the store and the near list empties.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
        assertFalse(parameters.isShowing());
        assertFalse(BatteryInfoDao.getInstance().existsByMac(CAR));
        assertEquals(0, rows(dialog, R.id.near_devices));
    }

    @Test
    public void theConnectedBatteryWithoutAReadingCanBeDeletedFromItsEditor() {
        // CAR is connected through RecordingLink before opening, so it is listed as near without
        // any advertisement having been sighted.
        RecordingLink.connect(CAR, "Battery Monitor");
        DeviceDialog dialog = open();
        Screens.await(() -> rows(dialog, R.id.near_devices) == 1);
        list(dialog, R.id.near_devices).getChildAt(0).findViewById(R.id.edit).performClick();
        // No confirmation is clicked here: the battery is gone from the store and the near list
        // straight after delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(BatteryInfoDao.getInstance().existsByMac(CAR));
        assertEquals(0, rows(dialog, R.id.near_devices));
    }

    @Test
    public void withoutTheScanPermissionTheRefreshEnds() {
        // Withdraws the scan permission granted in setUp, so the dialog cannot scan.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        DeviceDialog dialog = open();
        ShadowLooper.idleMainLooper();
        ViewGroup refresh = dialog.findViewById(R.id.refresh);
        // The spinner is the refresh view's last child; it is GONE once the refresh has ended
        // without a scan.
        View spinner = refresh.getChildAt(refresh.getChildCount() - 1);
        assertTrue(spinner instanceof ProgressBar);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void closingStopsTheScan() {
        DeviceDialog dialog = open();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        // After closing, no LE scan callback is left registered on the adapter.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
