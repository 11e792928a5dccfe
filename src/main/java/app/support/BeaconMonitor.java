/*
 * Turns Bluetooth scan records into IBeacon readings and raises battery notifications from them.
 * onScanResult filters each record with isBeacon and decodes it with parseBeacon. It then checks
 * the reading in a fixed order: the voltageState 4 case, the two power alarms, then the daily and
 * abnormal notices. Settings and last-sent times come from SharedPrefs. The power alarms also
 * depend on the static BleService.powerAlarm1Sent and powerAlarm2Sent flags, which this code only
 * sets. The notice handlers read their last-sent times but only pass the current time on to
 * BleUtils.
 */
package app.support;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.IBeacon;
import com.dc.battery.monitor2.ble.BleService;

public class BeaconMonitor {
    private static BeaconMonitor instance;



    /**
     * Tries start offsets 2 to 5. At each offset, bytes 0x02 and 0x15 at offset+2 and offset+3
     * mark the beacon layout and end the scan. Otherwise, either of two other fixed four-byte
     * patterns at the offset itself returns a placeholder reading with zero major, minor and UUID
     * and txPower -55, but with no rssi, address or name. A pattern at an earlier offset therefore
     * wins over a later marker. Null is returned when nothing matches.
     */
    @SuppressLint("MissingPermission")
    private IBeacon parseBeacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
        int mStartByte = 2;
        boolean mIsBeacon = false;
        while (mStartByte <= 5) {
            if (((int) scanRecord[mStartByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    ((int) scanRecord[mStartByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                mIsBeacon = true;
                break;
            }
          if (((int) scanRecord[mStartByte] & 0xff) == 0x2d &&
                    ((int) scanRecord[mStartByte + 1] & 0xff) == 0x24 &&
                    ((int) scanRecord[mStartByte + 2] & 0xff) == 0xbf &&
                    ((int) scanRecord[mStartByte + 3] & 0xff) == 0x16) {
                IBeacon iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }else if (((int) scanRecord[mStartByte] & 0xff) == 0xad &&
                    ((int) scanRecord[mStartByte + 1] & 0xff) == 0x77 &&
                    ((int) scanRecord[mStartByte + 2] & 0xff) == 0x00 &&
                    ((int) scanRecord[mStartByte + 3] & 0xff) == 0xc6) {
                IBeacon iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
            mStartByte++;

        }

        if (!mIsBeacon) {
            return null;
        } else {
            //Convert the bytes to their corresponding values.
            IBeacon iBeacon = new IBeacon();

            // From the marker offset s, the UUID sits at s+4..s+19, major at s+20..21, minor at
            // s+22..23 and txPower at s+24, so the record must reach s+24 or indexing throws.
            // Major is big-endian: bytes 0x12 0x34 give 0x12*0x100+0x34 = 4660.
            iBeacon.major = (scanRecord[mStartByte + 20] & 0xff) * 0x100 + (scanRecord[mStartByte + 21] & 0xff);
            byte[] majorByte = new byte[]{scanRecord[mStartByte + 20], scanRecord[mStartByte + 21]};
            String majorHex = BleUtils.toHexString(majorByte);
            // Unless the hex text is empty or exactly "0001", power is parsed from characters 1-2
            // and voltageState from character 3. For example, "0543" gives parseHex("54") and
            // parseHex("3"). Otherwise neither field is set here.
            if (!TextUtils.isEmpty(majorHex) && !majorHex.equals("0001")) {
                iBeacon.power = BleUtils.parseHex(majorHex.substring(1, 3));
                iBeacon.voltageState = BleUtils.parseHex(majorHex.substring(3, 4));
            }
            iBeacon.minor = (scanRecord[mStartByte + 22] & 0xff) * 0x100 + (scanRecord[mStartByte + 23] & 0xff);

            byte[] minorByte = new byte[]{scanRecord[mStartByte + 22], scanRecord[mStartByte + 23]};
            String minorHex = BleUtils.toHexString(minorByte);
            if (!TextUtils.isEmpty(minorHex) && !minorHex.equals("0001")) {
                // The first three characters are parsed and divided by 100f, so a parsed 1250
                // becomes 12.5, and character 3 gives crankState.
                iBeacon.crankVoltage = BleUtils.parseHex(minorHex.substring(0, 3)) / 100f;
                iBeacon.crankState = BleUtils.parseHex(minorHex.substring(3, 4));
            }

            // The byte cast keeps the sign, so 0xC5 reads as -59.
            iBeacon.txPower = (int) scanRecord[mStartByte + 24]; //this one is signed
            iBeacon.rssi = rssi;

            byte[] proximityUuidBytes = new byte[16];
            System.arraycopy(scanRecord, mStartByte + 4, proximityUuidBytes, 0, 16);
            String uuid = BleUtils.toHexString(proximityUuidBytes);
            if (uuid != null) {
                // Splits the 32 hex characters 8-4-4-4-12 into UUID form.
                iBeacon.proximityUuid = uuid.substring(0, 8) + "-" +
                        uuid.substring(8, 12) + "-" +
                        uuid.substring(12, 16) + "-" +
                        uuid.substring(16, 20) + "-" +
                        uuid.substring(20, 32);
            }
            if (device != null) {
                iBeacon.bluetoothAddress = device.getAddress();
                iBeacon.name = device.getName();
            }
            return iBeacon;
        }
    }

    public static BeaconMonitor getInstance() {
        if (instance == null) {
            synchronized (BeaconMonitor.class) {
                if (instance == null) {
                    instance = new BeaconMonitor();
                }
            }
        }
        return instance;
    }

    private void handleAbnormalNotify(String address, IBeacon iBeacon, SharedPrefs sp, long now) {
        // The setting is an index into R.array.notice_frequency, and the entry is read as hours:
        // "6" gives 6*60*60*1000 = 21,600,000 ms. Because parseLong yields a long, the product
        // does not overflow int. A notice is sent only when crankState is 2 and more than that
        // interval has passed since abnormal_notify_time.
        int notifyFrequencyIndex = sp.getInt("abnormal_notify_frequency", 2);
        String[] frequencyArray = MyApp.getInstance().getResources().getStringArray(R.array.notice_frequency);
        long notifyFrequency = Long.parseLong(frequencyArray[notifyFrequencyIndex]) * 60 * 60 * 1000;
        long abNormalNoticeTime = sp.getLong("abnormal_notify_time", 0);
        if (now - abNormalNoticeTime > notifyFrequency) {
            if (iBeacon.crankState == 2) {
                BleUtils.notifyAbnormalVoltage(address, iBeacon.crankVoltage, now);
            }
        }
    }

    private void handleDailyNotify(String address, IBeacon iBeacon, SharedPrefs sp, long now) {
        // Uses the same interval scheme with default index 3 and daily_notify_time, and sends
        // unless voltageState is 4.
        int notifyFrequencyIndex = sp.getInt("daily_notify_frequency", 3);
        String[] frequencyArray = MyApp.getInstance().getResources().getStringArray(R.array.notice_frequency);
        long notifyFrequency = Long.parseLong(frequencyArray[notifyFrequencyIndex]) * 60 * 60 * 1000;
        long dayNoticeTime = sp.getLong("daily_notify_time", 0);
        if (now - dayNoticeTime > notifyFrequency) {
            if (iBeacon.voltageState != 4) {
                BleUtils.sendDailyNotify(address, iBeacon.power, iBeacon.voltageState, now);
            }
        }
    }

    /**
     * Used when both notice kinds are on. If both intervals have passed, an abnormal crank
     * (crankState 2) is sent in place of the daily notice, so at most one notice goes out per
     * scan. If only one interval has passed, only that kind is considered. A negative power always
     * suppresses the daily notice.
     */
    private void handleNotifications(String address, IBeacon iBeacon, SharedPrefs sp, long _now) {
        int notifyDailyFrequencyIndex = sp.getInt("daily_notify_frequency", 3);
        int notifyAbNormalFrequencyIndex = sp.getInt("abnormal_notify_frequency", 2);
        String[] frequencyArray = MyApp.getInstance().getResources().getStringArray(R.array.notice_frequency);
        long notifyDailyFrequency = Long.parseLong(frequencyArray[notifyDailyFrequencyIndex]) * 60 * 60 * 1000;
        long notifyAbNormalFrequency = Long.parseLong(frequencyArray[notifyAbNormalFrequencyIndex]) * 60 * 60 * 1000;
        long dayNoticeTime = sp.getLong("daily_notify_time", 0);
        long abNormalNoticeTime = sp.getLong("abnormal_notify_time", 0);
        if (_now - dayNoticeTime > notifyDailyFrequency && _now - abNormalNoticeTime > notifyAbNormalFrequency) {
            if (iBeacon.crankState == 2) {
                BleUtils.notifyAbnormalVoltage(address, iBeacon.crankVoltage, _now);
            } else if (iBeacon.power >= 0) {
                BleUtils.sendDailyNotify(address, iBeacon.power, iBeacon.voltageState, _now);
            }
        } else if (_now - abNormalNoticeTime > notifyAbNormalFrequency) {
            if (iBeacon.crankState == 2) {
                BleUtils.notifyAbnormalVoltage(address, iBeacon.crankVoltage, _now);
            }

        } else if (_now - dayNoticeTime > notifyDailyFrequency) {
            if (iBeacon.power < 0) {
                return;
            }
            BleUtils.sendDailyNotify(address, iBeacon.power, iBeacon.voltageState, _now);

        }
    }

    /**
     * 蓝牙扫描doBeacon，解析doBeacon数据
     */
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Records without the beacon marker stop here, so parseBeacon's placeholder patterns are
        // reached only when a marker is also present.
        if (!isBeacon(scanRecord)) return;

        IBeacon iBeacon = parseBeacon(device, rssi, scanRecord);
        if (iBeacon != null) {
            SharedPrefs sp = SharedPrefs.getInstance();
            boolean isPowerAlarmOn = sp.getBoolean("power_alarm_on", true);
            int powerAlarmValue1 = sp.getInt("power_alarm_value1", 2);
            int powerAlarmValue2 = sp.getInt("power_alarm_value2", 7);

            long _now = System.currentTimeMillis();
            long powerAlarmTime2 = sp.getLong("power_alarm2_time", 0);
            long powerAlarmTime1 = sp.getLong("power_alarm1_time", 0);
            boolean dailyNoticeSwitch = sp.getBoolean("daily_notify_on", true);
            boolean abnormalNoticeSwitch = sp.getBoolean("abnormal_notify_on", true);

            // voltageState 4 skips the power alarms and daily notices; only the abnormal path
            // runs, and only if its switch is on.
            if (iBeacon.voltageState == 4) {
                if (abnormalNoticeSwitch) {
                    handleAbnormalNotify(device.getAddress(), iBeacon, sp, _now);
                }
                return;
            }

            // Thresholds are the settings times 10. With the defaults 2 and 7, power 15 takes
            // alarm 1, power 50 takes alarm 2 and power 80 takes neither. A power under the first
            // threshold never reaches the second check, even when alarm 1 is not due.
            if (isPowerAlarmOn && iBeacon.power >= 0) {
                if (iBeacon.power < powerAlarmValue1 * 10) {
                    // An alarm is sent only if its flag is clear and more than 300,000 ms have
                    // passed since its stored time. Sending sets the flag, stores the time and
                    // returns, so no notice follows on the same scan; when the alarm is not due,
                    // control falls through to the notices.
                    if (_now - powerAlarmTime1 > 5 * 60 * 1000 && !BleService.powerAlarm1Sent) {//每次事件触发后，按照5分钟的间隔重发
                        BleUtils.notifyPowerAlarm(device.getAddress(), iBeacon.power);
                        BleService.powerAlarm1Sent = true;
                        sp.putValue("power_alarm1_time", _now);
                        return;
                    }
                } else if (iBeacon.power < powerAlarmValue2 * 10) {
                    if (_now - powerAlarmTime2 > 5 * 60 * 1000 && !BleService.powerAlarm2Sent) {//每次事件触发后，按照5分钟的间隔重发
                        BleUtils.notifyPowerAlarm(device.getAddress(), iBeacon.power);
                        BleService.powerAlarm2Sent = true;
                        sp.putValue("power_alarm2_time", _now);
                        return;
                    }
                }

            }

            // With only the daily switch on, a negative power skips it; with neither switch on,
            // nothing more is sent.
            if (dailyNoticeSwitch && abnormalNoticeSwitch) {
                handleNotifications(device.getAddress(), iBeacon, sp, _now);
            } else if (dailyNoticeSwitch) {
                if (iBeacon.power < 0) {
                    return;
                }
                handleDailyNotify(device.getAddress(), iBeacon, sp, _now);//日常提示
            } else if (abnormalNoticeSwitch) {
                handleAbnormalNotify(device.getAddress(), iBeacon, sp, _now);//异常提示
            }
        }


    }

    /**
     * Checks for 0x02 then 0x15 at the same offsets parseBeacon uses, indices 4..5 up to 7..8. A
     * record too short for an index that is reached before a match throws.
     */
    public boolean isBeacon(byte[] scanData) {

        boolean foundBeacon = false;
        int mStartByte = 2;
        while (mStartByte <= 5) {

            if (((int) scanData[mStartByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    ((int) scanData[mStartByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                foundBeacon = true;
                break;
            }
            mStartByte++;
        }

        if (!foundBeacon) {
            return false;
        }
        return true;
    }

}
