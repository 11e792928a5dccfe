/*
 * Exports one month of a battery's data as an Excel workbook with the JExcel API. exportReport
 * builds localized headers and sheet names, then writes historical voltages, crank tests, charge
 * tests and drive records into sheets 0 to 3 before saving. Each writer leaves row 0 empty, puts
 * headers on a later row and stores every value as centred text, using DateFormatter for
 * timestamps. The sheet indexes passed to createSheet match the order in which exportReport calls
 * the writers. On a write failure the partial file is deleted and the exception rethrown, and the
 * workbook is closed either way.
 */
package app.support;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelExporter {

    /**
     * Returns a new centred format on each call; if jxl rejects an alignment the error is only
     * printed and the format is returned with whatever alignment was set.
     */
    private static WritableCellFormat createCellFormat() {
        WritableCellFormat cellFormat = new WritableCellFormat();
        try {
            cellFormat.setAlignment(Alignment.CENTRE);
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return cellFormat;
    }

    /**
     * Header cells go on row 1 at width 20, and result i lands on row i + 2, one column per
     * header; columns past the fourth stay empty.
     */
    private static void writeChargeTestSheet(Context context, WritableWorkbook workbook,
                                             String sheetName, String[] headers, List<ChargeTestResultBean> results)
            throws WriteException {
        WritableSheet sheet = workbook.createSheet(sheetName, 2);
        // 添加标题
        for (int a = 0; a < headers.length; a++) {
            // Label（列号,行号 ,内容 ,样式）
            Label label = new Label(a, 1, headers[a], createCellFormat());
            // 将定义好的单元格添加到工作表中
            sheet.addCell(label);
            sheet.setColumnView(label.getColumn(), 20);
        }

        String text;
        for (int i = 0; i < results.size(); i++) {
            ChargeTestResultBean bean = results.get(i);
            for (int j = 0; j < headers.length; j++) {
                switch (j) {
                    case 0:
                        text = DateFormatter.formatDateTime(bean.testTime);
                        break;
                    case 1:
                        // Locale.ENGLISH keeps a dot as decimal separator whatever the device
                        // locale, so 12.6 becomes 12.60V.
                        text = String.format(Locale.ENGLISH, "%.2fV", bean.idleVolt);
                        break;
                    case 2:
                        text = String.format(Locale.ENGLISH, "%.2fV", bean.highVolt);
                        break;
                    case 3:
                        // Status codes 1, 2 and 3 map to the localized normal, warning and
                        // replacement texts; any other code leaves the cell blank.
                        if (bean.status == 1) {
                            text = context.getString(R.string.normal);
                        } else if (bean.status == 2) {
                            text = context.getString(R.string.warning);
                        } else if (bean.status == 3) {
                            text = context.getString(R.string.replacement_suggested);
                        } else {
                            text = "";
                        }
                        break;
                    default:
                        text = "";
                }
                Label label = new Label(j, i + 2, text, createCellFormat());
                sheet.addCell(label);
            }
        }
    }

    /**
     * Same row layout as the charge sheet but with three columns: time, voltage and a crank
     * outcome where status 1 is success, 2 is failure and anything else is blank.
     */
    private static void writeCrankTestSheet(Context context, WritableWorkbook workbook,
                                            String sheetName, String[] headers, List<CrankTestResultBean> results)
            throws WriteException {
        WritableSheet sheet = workbook.createSheet(sheetName, 1);
        // 添加标题
        for (int a = 0; a < headers.length; a++) {
            // Label（列号,行号 ,内容 ,样式）
            Label label = new Label(a, 1, headers[a], createCellFormat());
            // 将定义好的单元格添加到工作表中
            sheet.addCell(label);
            sheet.setColumnView(label.getColumn(), 20);
        }

        String text;
        for (int i = 0; i < results.size(); i++) {
            CrankTestResultBean bean = results.get(i);
            for (int j = 0; j < headers.length; j++) {
                switch (j) {
                    case 0:
                        text = DateFormatter.formatDateTime(bean.testTime);
                        break;
                    case 1:
                        text = String.format(Locale.ENGLISH, "%.2fV", bean.voltage);
                        break;
                    case 2:
                        if (bean.status == 1) {
                            text = context.getString(R.string.cranking_success);
                        } else if (bean.status == 2) {
                            text = context.getString(R.string.cranking_fail);
                        } else {
                            text = "";
                        }
                        break;
                    default:
                        text = "";
                }
                Label label = new Label(j, i + 2, text, createCellFormat());
                sheet.addCell(label);
            }
        }
    }

    private static void writeRecordSheet(Context context, WritableWorkbook workbook,
                                         String sheetName, String[] headers, List<RecordBean> records)
            throws WriteException {
        WritableSheet sheet = workbook.createSheet(sheetName, 3);
        // 添加标题
        for (int a = 0; a < headers.length; a++) {
            // Label（列号,行号 ,内容 ,样式）
            Label label = new Label(a, 1, headers[a], createCellFormat());
            // 将定义好的单元格添加到工作表中
            sheet.addCell(label);
            sheet.setColumnView(label.getColumn(), 20);
        }

        String text = "";
        // driveTime values are summed while the rows are written, so the totals row needs no
        // second pass; the sum is kept in an int.
        int driveTimeSum = 0;
        for (int i = 0; i < records.size(); i++) {
            RecordBean bean = records.get(i);
            for (int j = 0; j < headers.length; j++) {
                switch (j) {
                    case 0:
                        text = DateFormatter.formatDateTime(bean.startTime);
                        break;
                    case 1:
                        text = DateFormatter.formatDateTime(bean.stallTime);
                        break;
                    case 2:
                        // Written as text with a trailing space, so the spreadsheet sees a label
                        // rather than a number.
                        text = bean.driveTime + " ";
                        driveTimeSum += bean.driveTime;
                        break;
                }
                Label label = new Label(j, i + 2, text, createCellFormat());
                sheet.addCell(label);
            }
        }

        // With no records no totals row is written, leaving only the header.
        if (records.isEmpty()) {
            return;
        }
        // The totals row sits directly under the data: three records fill rows 2 to 4 and the
        // total goes on row 5. The label goes in column 0 and the sum in column 2, for example 10
        // + 20 + 5 giving 35, and the other columns are skipped by continue.
        for (int j = 0; j < headers.length; j++) {
            switch (j) {
                case 0:
                    text = context.getString(R.string.total);
                    break;
                case 2:
                    text = driveTimeSum + " ";
                    break;
                default:
                    continue;
            }
            Label label = new Label(j, records.size() + 2, text, createCellFormat());
            sheet.addCell(label);
        }
    }

    public static String exportReport(String mac, long month,
                                      List<CrankTestResultBean> crankTestResults,
                                      List<ChargeTestResultBean> chargeTestResults,
                                      List<RecordBean> records,
                                      List<List<HistoricalVoltage>> voltages)
            throws IOException, WriteException {
        // The formatted month feeds both the file name and each sheet name, so it follows the same
        // locale switch as DateFormatter.formatMonthYear.
        String date = DateFormatter.formatMonthYear(month);
        Context context = MyApp.getInstance();
        File file = new File(MyApp.fileDir, context.getString(R.string.report_file_name,
                BatteryInfoDao.getInstance().getBatteryName(mac), date));
        // FileUtils creates the file and its parent folders if needed; an existing report for the
        // same battery and month is reused as the target.
        FileUtils.createOrExistsFile(file);

        String[] historicalHeads = {
                context.getString(R.string.historical_date_time),
                context.getString(R.string.historical_voltage)
        };
        String[] crankingTestHeads = {
                context.getString(R.string.date_time),
                context.getString(R.string.voltage),
                context.getString(R.string.status),
        };
        String[] chargeTestHeads = {
                context.getString(R.string.date_time),
                context.getString(R.string.idle_voltage),
                context.getString(R.string.high_voltage),
                context.getString(R.string.status),
        };
        String[] recordHeads = {
                context.getString(R.string.date_from),
                context.getString(R.string.date_to),
                context.getString(R.string.drive_time, "min"),
        };

        // From here on the workbook must be closed, which the finally block does on success and
        // failure alike.
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        try {
            writeHistoricalSheet(workbook, context.getString(R.string.hisotrical_data, date),
                    mac, historicalHeads, voltages);

            writeCrankTestSheet(context, workbook, context.getString(R.string.crank_test_results, date),
                    crankingTestHeads, crankTestResults);

            writeChargeTestSheet(context, workbook, context.getString(R.string.charge_test_results, date),
                    chargeTestHeads, chargeTestResults);

            writeRecordSheet(context, workbook, context.getString(R.string.charging_records, date),
                    recordHeads, records);

            // The sheets built above are written out here, only after all four writers have
            // succeeded.
            workbook.write();
        } catch (IOException | WriteException e) {
            // A report that failed part-way is not left behind.
            file.delete();
            throw e;
        } finally {
            workbook.close();
        }

        return file.getAbsolutePath();
    }

    /**
     * Fills sheet 0: the label DEVICE NAME at row 1 and the battery name below it at row 2, then
     * one block per voltage series.
     */
    private static void writeHistoricalSheet(WritableWorkbook workbook,
                                             String sheetName, String mac,
                                             String[] historicalHeads,
                                             List<List<HistoricalVoltage>> voltages)
            throws WriteException {

        String devicesNameHead = "DEVICE NAME";
        WritableSheet sheet = workbook.createSheet(sheetName, 0);

        Label label = new Label(0, 1, devicesNameHead, createCellFormat());
        sheet.addCell(label);

        label = new Label(0, 2,
                BatteryInfoDao.getInstance().getBatteryName(mac), createCellFormat());
        sheet.addCell(label);

        String text = "";
        for (int i = 0; i < voltages.size(); i++) {
            List<HistoricalVoltage> voltage = voltages.get(i);
            // 添加标题 (each series takes three columns)
            for (int a = 0; a < historicalHeads.length; a++) {
                // Label（列号,行号 ,内容 ,样式）
                label = new Label(i * 3 + a, 4, historicalHeads[a], createCellFormat());
                // 将定义好的单元格添加到工作表中
                sheet.addCell(label);
                sheet.setColumnView(label.getColumn(), 20);
            }

            for (int j = 0; j < voltage.size(); j++) {
                HistoricalVoltage bean = voltage.get(j);
                // Always two cells per reading, time then voltage, whatever the header count.
                for (int k = 0; k < 2; k++) {
                    switch (k) {
                        case 0:
                            text = DateFormatter.formatDateTime(bean.time);
                            break;
                        case 1:
                            // Two decimals with an English dot but no V suffix, unlike the test
                            // sheets.
                            text = String.format(Locale.ENGLISH, "%.2f", bean.voltage);
                            break;
                    }
                    // Readings start on row 5, just under the header on row 4, so reading j of any
                    // series lands on row j + 5.
                    label = new Label(i * 3 + k, j + 4 + 1, text, createCellFormat());
                    sheet.addCell(label);
                }
            }
        }
    }
}
