/*
 * One day of voltage history for a battery MAC, together with a flag saying whether it has been
 * uploaded. The date is held as a yyyy-MM-dd string. getList fetches that day's samples from
 * HistoryVoltDao. getRecordDateCN parses the date into milliseconds and formats it back with a
 * Chinese locale.
 */
package com.dc.battery.monitor2.bean;

import android.text.TextUtils;

import com.dc.battery.monitor2.database.HistoryVoltDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：上传历史记录
 */
public class UploadHistory {
    private String recordDate;
    private boolean uploadStatus;
    private String mac;//mac地址

    public UploadHistory() {

    }

    /**
     * 将 yyyy-MM-dd 格式的日期解析为时间戳，失败时返回0
     */
    private long getLong(String targetCalcDate) {
        // The cast depends on DateFormat.getInstance returning a SimpleDateFormat, and throws
        // ClassCastException otherwise. applyPattern replaces the locale's default style with
        // yyyy-MM-dd.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        long t = 0L;
        try {
            Date date = simpleDateFormat.parse(targetCalcDate);
            t = null == date ? 0L : date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 得到时间（默认中文）
     */
    private String getyyyyMMddTimeForCN(long time) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINESE);
        return df.format(new Date(time));
    }

    public List<HistoricalVoltage> getList() {
        // Queries the DAO on every call with mac and recordDate, so the result always reflects the
        // current database.
        return HistoryVoltDao.getInstance().getVoltagesByTime(mac, recordDate);
    }

    public String getMac() {
        return mac;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public UploadHistory(String recordDate, boolean uploadStatus, String mac) {
        this.recordDate = recordDate;
        this.uploadStatus = uploadStatus;
        this.mac = mac;
    }

    public String getRecordDateCN() {
        // An empty or null date is returned unchanged. Any other value goes through parse and
        // format, so a leniently parsed out-of-range day rolls over into a valid date.
        return TextUtils.isEmpty(recordDate) ? recordDate : getyyyyMMddTimeForCN(getLong(recordDate));
    }

    public boolean isUploadStatus() {
        return uploadStatus;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setUploadStatus(boolean uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
