/*
 * Robolectric tests of the voltage, cranking and charging home screen widgets, which fill
 * themselves from stored data for the last saved battery. Each test stores a battery with
 * storeBattery and its results in the DAOs. addWidget then has the shadow AppWidgetManager create
 * the widget, which runs the provider and gives the view whose texts, colours and icons are read.
 * The last two tests install ShadowLauncher so partial updates reach the view already created.
 * Those updates come later from WidgetUpdater, from BleService readings and from Bluetooth state
 * changes. bluetoothOn switches the adapter on first, so widgets start from the enabled state.
 */
package com.dc.battery.monitor2.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.MainActivity;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.testing.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.support.BleUtils;
import widget.ActionType;
import widget.WidgetUpdater;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * The battery every test stores; storeBattery also saves it as the last MAC, which the widgets
     * read.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:02";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bluetoothOn() {
        // With the adapter on but nothing connected, the voltage widget shows the disconnected
        // icon rather than the off one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static void storeBattery(String bleName) {
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.batteryName = "Camper";
        info.bleName = bleName;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
        BleUtils.saveLastMac(MAC);
    }

    /** Adds the widget to the home screen, which has its provider fill it, and gives its view. */
    private static View addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget allocates an id and runs the provider for it; getViewFor returns the view
        // built from the RemoteViews the provider set.
        return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(provider, layout));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int color(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    private static int image(View widget, int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theVoltageWidgetShowsTheLastBatterysReading() {
        storeBattery("Battery Monitor");
        VoltTestResultBean result = new VoltTestResultBean();
        result.voltage = 12.6f;
        result.batteryPower = 85;
        // Status 2 gives the lower state text in orange and the lower image; 12.6 is shown as
        // "12.60V" and 85 as "85%".
        result.status = 2;
        VoltageDao.getInstance().saveResult(MAC, result);

        View widget = addWidget(VoltageWidget.class, R.layout.app_widget_volt);
        assertEquals("Camper", text(widget, R.id.tv_device_name));
        assertEquals("12.60V", text(widget, R.id.tv_voltage));
        assertEquals("85%", text(widget, R.id.tv_volt_vol));
        assertEquals(app.getString(R.string.state_lower), text(widget, R.id.tv_volt_state));
        assertEquals(app.getColor(R.color.orange_da8c0c), color(widget, R.id.tv_volt_state));
        assertEquals(R.mipmap.image_volt_lower, image(widget, R.id.iv_voltage_state));
        assertEquals(R.mipmap.image_ble_disconnected, image(widget, R.id.iv_device_ble));

        // The widget root is clickable and starts MainActivity.
        widget.findViewById(R.id.ll_root).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCrankingWidgetShowsTheTwoNewestTests() {
        storeBattery("Battery Monitor");
        // Three tests at 1000, 2000 and 3000 ms; only the last, 7.5 V, has status 2. The widget
        // shows the newest, 7.50V, abnormal and red, then the next, 9.80V, normal, so 10.1 V is
        // left out.
        float[] volts = {10.1f, 9.8f, 7.5f};
        for (int i = 0; i < volts.length; i++) {
            CrankTestResultBean test = new CrankTestResultBean();
            test.mac = MAC;
            test.voltage = volts[i];
            test.status = i == 2 ? 2 : 1;
            test.testTime = 1000L * (i + 1);
            CrankTestDao.getInstance().save(MAC, test.testTime, test);
        }

        View widget = addWidget(CrankingWidget.class, R.layout.app_widget_crank);
        assertEquals("7.50V", text(widget, R.id.tv_crank_1));
        assertEquals(app.getString(R.string.crank_abnormal), text(widget, R.id.tv_crank_state_1));
        assertEquals(app.getColor(R.color.pale_red), color(widget, R.id.tv_crank_state_1));
        assertEquals("9.80V", text(widget, R.id.tv_crank_2));
        assertEquals(app.getString(R.string.crank_normal), text(widget, R.id.tv_crank_state_2));
    }

    /**
     * Stores one charge test at time 1000 for MAC with the given status and idle and high
     * voltages.
     */
    private static void storeCharge(int status, float idle, float high) {
        ChargeTestResultBean test = new ChargeTestResultBean();
        test.mac = MAC;
        test.status = status;
        test.idleVolt = idle;
        test.highVolt = high;
        test.testTime = 1000L;
        ChargeTestDao.getInstance().save(MAC, test.testTime, test);
    }

    @Test
    public void theChargingWidgetShowsTheLatestTestInTheLithiumRange() {
        // The BLE name "Li Battery Monitor" selects the lithium range, where 13.2 V idle is white
        // and 14.8 V high is red.
        storeBattery("Li Battery Monitor");
        storeCharge(2, 13.2f, 14.8f);

        View widget = addWidget(ChargingWidget.class, R.layout.app_widget_charge);
        assertEquals(app.getString(R.string.charge_state_needcharge_1), text(widget, R.id.tv_charge_state));
        assertEquals("13.20V", text(widget, R.id.tv_idle_volt));
        assertEquals("14.80V", text(widget, R.id.tv_high_volt));
        assertEquals(app.getColor(R.color.white), color(widget, R.id.tv_idle_volt));
        assertEquals(app.getColor(R.color.pale_red), color(widget, R.id.tv_high_volt));
    }

    @Test
    public void leadAcidChargingVoltsBelowThirteenAndAHalfAreRed() {
        storeBattery("Battery Monitor");
        // With "Battery Monitor" the same 13.2 V idle is red, being below 13.5, while 14.0 V high
        // is white.
        storeCharge(2, 13.2f, 14.0f);

        View widget = addWidget(ChargingWidget.class, R.layout.app_widget_charge);
        assertEquals(app.getColor(R.color.pale_red), color(widget, R.id.tv_idle_volt));
        assertEquals(app.getColor(R.color.white), color(widget, R.id.tv_high_volt));
    }

    @Test
    public void withoutABatteryTheWidgetsShowNone() {
        // No battery is stored, so every field reads the none string.
        String none = app.getString(R.string.none);
        View volt = addWidget(VoltageWidget.class, R.layout.app_widget_volt);
        View crank = addWidget(CrankingWidget.class, R.layout.app_widget_crank);
        View charge = addWidget(ChargingWidget.class, R.layout.app_widget_charge);

        assertEquals(none, text(volt, R.id.tv_device_name));
        assertEquals(none, text(volt, R.id.tv_voltage));
        assertEquals(none, text(crank, R.id.tv_crank_1));
        assertEquals(none, text(crank, R.id.tv_crank_2));
        assertEquals(none, text(charge, R.id.tv_idle_volt));
    }

    /** A launcher that also merges partial updates into the widget it shows. */
    @Implements(AppWidgetManager.class)
    public static class ShadowLauncher extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Each id's current view is updated in place by reapplying the partial RemoteViews, so
            // tests keep reading the view addWidget returned.
            for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    @Test
    @Config(shadows = ShadowLauncher.class)
    public void aDataChangeReloadsTheStoredVoltageReading() {
        storeBattery("Battery Monitor");
        // The widget is created before the reading is saved, so only the CHANGE_DATA update can
        // bring "12.60V" in, by reloading from VoltageDao.
        View widget = addWidget(VoltageWidget.class, R.layout.app_widget_volt);
        VoltTestResultBean result = new VoltTestResultBean();
        result.voltage = 12.6f;
        VoltageDao.getInstance().saveResult(MAC, result);

        WidgetUpdater.updateAllWidgets(ActionType.CHANGE_DATA);
        assertEquals("12.60V", text(widget, R.id.tv_voltage));
    }

    @Test
    @Config(shadows = ShadowLauncher.class)
    public void liveReadingsAndBluetoothRefreshTheVoltageWidget() throws Exception {
        storeBattery("Battery Monitor");
        View widget = addWidget(VoltageWidget.class, R.layout.app_widget_volt);
        // The service is created but not started; it ends up registered on the EventBus, which the
        // finally block undoes together with its static fields.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        try (VendorServer server = new VendorServer()) {
            // The notification string is delivered over the link as if the monitor sent it; the
            // service then uploads a battery test, which the server must receive before the widget
            // is checked.
            RecordingLink.connect(MAC, "Battery Monitor", false).notify(service, "f54e21550010002");
            server.take("/api/v2/batteryTest/upload");
        } finally {
            EventBus.getDefault().unregister(service);
            // currentDevice and latestVoltTest are static, so they are cleared to keep this
            // reading out of later tests.
            BleService.currentDevice = null;
            BleService.latestVoltTest = null;
        }

        assertEquals("12.50V", text(widget, R.id.tv_voltage));
        assertEquals("85%", text(widget, R.id.tv_volt_vol));

        // The adapter is switched off and the state change broadcast; once the looper is idled the
        // receiver has run and the icon is image_ble_off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.image_ble_off, image(widget, R.id.iv_device_ble));
    }
}
