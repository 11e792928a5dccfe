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

import com.blankj.utilcode.util.y_2;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.activity.FirmUpActivity;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.sun.net.httpserver.HttpServer;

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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.support.BleUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeParameterDialogTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /** What the vendor's servers were asked: path, then the form or body. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile String firmwareAnswer = "{\"code\":0,\"data\":null}";
    private HttpServer server;
    private HomeParameterDialog dialog;

    @Before
    public void setUp() throws Exception {
        BleUtils.saveLastMac(MAC);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + body);
            byte[] answer = (exchange.getRequestURI().getPath().contains("versionInterface") ? firmwareAnswer : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("okgo.host.override", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        System.clearProperty("okgo.host.override");
        server.stop(0);
    }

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
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void aBatteryNotConnectedIsShownReadOnly() {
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
    public void typeChangeWaitsForTheTipThenIsSavedSentAndUploaded() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 1);
        open();
        assertTrue(dialog.findViewById(R.id.qian_tv).isSelected());
        click(R.id.agm_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertEquals(1, BatteryInfoDao.getInstance().getBatteryInfo(MAC).type);

        click(R.id.agm_tv);
        assertTrue(dialog.findViewById(R.id.agm_tv).isSelected());
        assertEquals(2, BatteryInfoDao.getInstance().getBatteryInfo(MAC).type);
        Screens.await(() -> link.commands.contains("e8020200") && !requests.isEmpty());
        assertTrue(requests.get(0).startsWith("/api/v2/userDevice/upload "));
    }

    @Test
    public void customWayIsSavedAndSent() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 3);
        open();
        assertEquals(View.VISIBLE, visibility(R.id.custom_rg));
        click(R.id.rbCustomWay2);
        assertEquals(2, BatteryInfoDao.getInstance().getBatteryInfo(MAC).customType);
        Screens.await(() -> link.commands.contains("e8020302"));
    }

    private void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aThresholdStepIsSavedAndSentButNeverPassesItsNeighbour() {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor");
        battery(9, 3, 12.9f, 12.8f, 12.7f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 11.9f);
        y_2.c().i("first_tip_edit_parameter", true);
        open();
        RecyclerView table = dialog.findViewById(R.id.recycler);
        Screens.await(() -> table.getChildCount() == 11);
        press(table.getChildAt(1).findViewById(R.id.add));
        assertEquals(12.81f, BatteryInfoDao.getInstance().getBatteryInfo(MAC).getList().get(1), 0f);
        assertEquals("≥12.81V", ((TextView) table.getChildAt(1).findViewById(R.id.voltage)).getText().toString());
        Screens.await(() -> link.commands.contains("e902090501"));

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
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Boat", text(R.id.tv_name));
        assertEquals("Boat", BatteryInfoDao.getInstance().getBatteryName(MAC));
    }

    @Test
    public void olderFirmwareIsOfferedAnUpdate() {
        firmwareAnswer = "{\"code\":0,\"data\":{\"url\":\"http://127.0.0.1/fw.bin\",\"vm\":\"9\"}}";
        RecordingLink.connect(MAC, "Battery Monitor");
        battery(7, 1);
        open();
        Screens.await(() -> visibility(R.id.update_ll) == View.VISIBLE);
        assertEquals("Update firmware", text(R.id.update));
        String asked = requests.get(0);
        assertTrue(asked, asked.startsWith("/v1/versionInterface "));
        assertTrue(asked, asked.contains("method=queryFirmUpgrade") && asked.contains("ptype=batterymonitor2"));
        click(R.id.update);
        assertFalse(dialog.isShowing());
        assertEquals(FirmUpActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upToDateFirmwareOffersNothing() {
        RecordingLink.connect(MAC, "Battery Monitor");
        battery(7, 1);
        open();
        Screens.await(() -> "Up to date".equals(text(R.id.update)));
        assertFalse(dialog.findViewById(R.id.update).isEnabled());
        assertEquals(View.GONE, visibility(R.id.update_ll));
    }
}
