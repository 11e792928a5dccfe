/*
 * Exercises the app's SQLite DAOs under Robolectric: each test writes records through a singleton
 * DAO and reads them back through that DAO's queries, checking ordering, replacement per device,
 * upload flags and date grouping. Two tests work outside the DAOs. One writes a month report
 * workbook with ExcelExporter and reads it back with jxl. The other builds a version-4 database
 * file by hand before DatabaseManager first opens it, then checks the upgrade. The voltage helper
 * at the end builds the HistoricalVoltage readings that several tests save.
 */
package com.dc.battery.monitor2.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;



import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.HisVoltInfo;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.bean.UploadHistory;
import com.dc.battery.monitor2.bean.VoltTestResultBean;

import app.support.ExcelExporter;
import jxl.Workbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The colons matter: the fallback battery name and the report's first sheet both show this MAC
     * as "AABBCCDDEEFF".
     */
    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    @Test
    public void crankTestIsStoredAndMarkedUploaded() {
        CrankTestDao dao = CrankTestDao.getInstance();
        CrankTestResultBean bean = new CrankTestResultBean();
        bean.mac = MAC;
        bean.voltage = 9.8f;
        bean.testTime = 1000L;
        // The MAC and the time are passed apart from the bean. A fresh record counts as not
        // uploaded, so queryNotUploaded returns it until updateUploadStatus runs.
        dao.save(MAC, 1000L, bean);

        assertEquals(9.8f, dao.queryLatest(MAC).get(0).voltage, 0f);
        assertEquals(1, dao.queryNotUploaded().size());
        // The record is addressed by its time as the string "1000", matching the 1000L used at
        // save.
        dao.updateUploadStatus(MAC, "1000", true);
        assertTrue(dao.queryNotUploaded().isEmpty());
    }

    @Test
    public void chargeTestLatestIsTheNewest() {
        ChargeTestDao dao = ChargeTestDao.getInstance();
        // Saving out of order (1000, 3000, 2000) means getLatest has to pick by testTime, not by
        // insertion order.
        for (long time : new long[]{1000L, 3000L, 2000L}) {
            ChargeTestResultBean bean = new ChargeTestResultBean();
            bean.mac = MAC;
            bean.testTime = time;
            dao.save(MAC, time, bean);
        }
        assertEquals(3000L, dao.getLatest(MAC).testTime);
        // The range 1000 to 2000 returns both end points, so both bounds are inclusive.
        assertEquals(2, dao.queryByTimeRange(MAC, 1000L, 2000L).size());
    }

    @Test
    public void voltageResultIsReplacedPerDevice() {
        VoltageDao dao = VoltageDao.getInstance();
        VoltTestResultBean first = new VoltTestResultBean();
        first.voltage = 12.1f;
        dao.saveResult(MAC, first);
        VoltTestResultBean second = new VoltTestResultBean();
        second.voltage = 12.6f;
        dao.saveResult(MAC, second);

        assertEquals(12.6f, dao.getResultByMac(MAC).voltage, 0f);
        assertEquals(1, dao.getAllResults().size());
        dao.markUploaded(MAC, true);
        assertTrue(dao.getUnuploadedResults().isEmpty());
    }

    @Test
    public void historyVoltagesOutsideSixToTwentyVoltsAreNotShown() {
        HistoryVoltDao dao = HistoryVoltDao.getInstance();
        // Only 12.5 V lies in the 6 to 20 V band; 3 V is below it and 25 V above it, so the query
        // returns one reading.
        dao.saveVoltages(MAC, Arrays.asList(voltage(1000L, 12.5f), voltage(2000L, 3f), voltage(3000L, 25f)));

        List<HistoricalVoltage> shown = dao.getVoltagesByTimeRange(0L, 5000L, MAC);
        assertEquals(1, shown.size());
        assertEquals(12.5f, shown.get(0).voltage, 0f);
    }

    @Test
    public void aMonthAskedAtAnyHourIsSplitAtMidnight() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MAY, 1, 8, 0, 0);
        // Clearing milliseconds makes the stored times exact multiples of the hour.
        day.set(Calendar.MILLISECOND, 0);
        HistoryVoltDao dao = HistoryVoltDao.getInstance();
        // The readings fall at 08:00 and 20:00 on the same day.
        dao.saveVoltages(MAC, Arrays.asList(voltage(day.getTimeInMillis(), 12.5f), voltage(day.getTimeInMillis() + 12 * 3600000L, 12.6f)));

        day.set(Calendar.HOUR_OF_DAY, 14);
        // Asking at 14:00 still puts both readings in the first inner list, so days are cut at
        // midnight, not twelve hours either side of the asked time.
        assertEquals(2, dao.getMonthlyVoltages(MAC, day.getTimeInMillis()).get(0).size());
    }

    @Test
    public void theDatabaseOpensAgainAfterItsLastRelease() {
        DatabaseManager.getInstance().getDatabase();
        // A DAO call after release has to reopen the database instead of using a closed handle.
        // Nothing is stored for this MAC, so the lookup gives null.
        DatabaseManager.getInstance().release();
        assertNull(VoltageDao.getInstance().getResultByMac(MAC));
    }

    @Test
    public void singleTripIsPendingUploadAndGroupedByDay() {
        TripDao dao = TripDao.getInstance();
        RecordBean record = new RecordBean();
        record.startTime = 1700000000000L;
        record.driveTime = 30;
        dao.saveRecord(MAC, record);

        assertEquals(1, dao.getUnuploadedRecords().size());
        assertEquals(1, dao.groupByDate(0L, Long.MAX_VALUE, MAC).size());
        // A trip within two minutes of a stored one is the same trip.
        record.startTime += 60000L;
        dao.saveRecord(MAC, record);
        // The second save starts 60 s after the first, inside the two-minute window, so it does
        // not add a second trip.
        assertEquals(1, dao.getRecordsByMac(MAC).size());
    }

    @Test
    public void dayAbnormalFlagsAreKeyedByDate() {
        HisVoltInfo info = new HisVoltInfo();
        info.mac = MAC;
        info.time = "2024-05";
        info.day = 7;
        info.abnormal = 1;
        // Unlike the other DAOs, insertAll is called statically. The month "2024-05" and day 7
        // come back under the key "2024-05-07".
        HisVoltDao.insertAll(Collections.singletonList(info));

        assertEquals(1, HisVoltDao.getInstance().queryDayAbnormal("2024-05", MAC).get("2024-05-07").get(0).abnormal);
    }

    @Test
    public void historyUploadIsPendingUntilUploaded() {
        HistoryUploadDao dao = HistoryUploadDao.getInstance();
        dao.save(new UploadHistory("1700000000000", false, MAC));
        assertEquals(MAC, dao.queryNotUploaded().get(0).getMac());
        // Saving the same time again with the flag set updates the pending entry rather than
        // adding a second one.
        dao.save(new UploadHistory("1700000000000", true, MAC));
        assertTrue(dao.queryNotUploaded().isEmpty());
    }

    @Test
    public void batteryNameFallsBackToTheMacAndDeletingClearsTheDevice() {
        BatteryInfoDao dao = BatteryInfoDao.getInstance();
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.bleName = "Battery Monitor";
        dao.saveBatteryInfo(MAC, info, true);
        // No batteryName is set, so the name falls back to the MAC with its colons removed.
        assertEquals("AABBCCDDEEFF", dao.getBatteryName(MAC));
        info.batteryName = "Car";
        // Once batteryName is set it wins over the fallback, and the bleName from the first save
        // is still returned.
        dao.saveBatteryInfo(MAC, info, false);
        assertEquals("Car", dao.getBatteryName(MAC));
        assertEquals("Battery Monitor", dao.getBleName(MAC));

        VoltageDao.getInstance().saveResult(MAC, new VoltTestResultBean());
        // Deleting the device also removes the voltage result saved under the same MAC.
        dao.deleteByMac(MAC);
        assertFalse(dao.existsByMac(MAC));
        assertNull(VoltageDao.getInstance().getResultByMac(MAC));
    }

    @Test
    public void monthReportIsWrittenAsAWorkbook() throws Exception {
        CrankTestResultBean crank = new CrankTestResultBean();
        crank.mac = MAC;
        crank.status = 1;
        crank.voltage = 10.2f;
        crank.testTime = 1700000000000L;
        // The arguments are the MAC, the report time, the crank results, two empty lists and one
        // day of voltage readings. The call returns the path of the written file.
        String path = ExcelExporter.exportReport(MAC, 1700000000000L, Collections.singletonList(crank),
                Collections.emptyList(), Collections.emptyList(), Collections.singletonList(Arrays.asList(voltage(1700000000000L, 12.4f))));

        Workbook workbook = Workbook.getWorkbook(new File(path));
        assertEquals(4, workbook.getNumberOfSheets());
        assertEquals("AABBCCDDEEFF", workbook.getSheet(0).getCell(0, 2).getContents());
        // jxl's getCell takes the column first, so this is column 1, row 2 of the second sheet.
        // 10.2 is written with two decimals as "10.20V".
        assertEquals("10.20V", workbook.getSheet(1).getCell(1, 2).getContents());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dc.battery.monitor2.R.string.cranking_success), workbook.getSheet(1).getCell(2, 2).getContents());
        workbook.close();
    }

    @Test
    public void versionFourDatabaseUpgradesWithUploadColumns() {
        // The file is created at the path DatabaseManager opens, so its first getDatabase finds an
        // existing version-4 schema whose tables have no upload column.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("bm_db_helper");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String table : new String[]{"crank_test", "charge_test"}) {
            old.execSQL("CREATE TABLE " + table + "(id integer PRIMARY KEY autoincrement, mac TEXT, test_time INTEGER, data TEXT)");
        }
        old.execSQL("CREATE TABLE voltage_page(id integer PRIMARY KEY autoincrement, mac TEXT, data TEXT)");
        old.execSQL("CREATE TABLE battery_info(id integer PRIMARY KEY autoincrement, mac TEXT, data TEXT)");
        ContentValues values = new ContentValues();
        values.put("mac", MAC);
        values.put("test_time", 5L);
        old.insert("crank_test", null, values);
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Opening runs the upgrade up to version 8.
        assertEquals(8, db.getVersion());
        try (Cursor cursor = db.rawQuery("SELECT upload FROM crank_test", null)) {
            cursor.moveToFirst();
            // The row that existed before the upgrade reads upload "1".
            assertEquals("1", cursor.getString(0));
        }
        for (String table : new String[]{"voltage_page", "new_record", "his_volt_info", "new_his_volt_table", "HistoryUpload"}) {
            // rawQuery throws on a missing table, so each of these tables has to exist after the
            // upgrade.
            db.rawQuery("SELECT * FROM " + table, null).close();
        }
        assertNull(VoltageDao.getInstance().getResultByMac(MAC));
    }

    private static HistoricalVoltage voltage(long time, float volts) {
        HistoricalVoltage voltage = new HistoricalVoltage();
        voltage.time = time;
        voltage.voltage = volts;
        return voltage;
    }
}
